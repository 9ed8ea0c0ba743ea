/*
 * Package-private class with no fields and an empty constructor.
 */
package com.xiaomi.market.ui;

class PlaceholderClass {
    PlaceholderClass() {
    }
}
