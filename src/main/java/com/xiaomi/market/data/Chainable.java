/*
 * Contract for objects that can produce a copy of themselves through copy().
 */
package com.xiaomi.market.data;

public interface Chainable {
    Chainable copy();
}
