/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.xiaomi.xmsf.account.ui;

class EmptyPlaceholder {
}
