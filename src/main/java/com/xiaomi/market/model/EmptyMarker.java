/*
 * Declares an empty package-private class with no members.
 */
package com.xiaomi.market.model;

class EmptyMarker {
}
