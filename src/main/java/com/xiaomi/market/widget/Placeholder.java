/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.xiaomi.market.widget;

class Placeholder {

}
