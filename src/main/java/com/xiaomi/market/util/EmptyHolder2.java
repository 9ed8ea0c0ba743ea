/*
 * Declares an empty package-private class with no members.
 */
package com.xiaomi.market.util;

class EmptyHolder2 {
}
