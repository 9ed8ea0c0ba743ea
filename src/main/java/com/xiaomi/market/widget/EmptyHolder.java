/*
 * Declares an empty class with no members or behaviour.
 */
package com.xiaomi.market.widget;

class EmptyHolder {
}
