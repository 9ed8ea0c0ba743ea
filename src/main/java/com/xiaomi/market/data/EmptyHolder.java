/*
 * Holds no fields or behavior; only a package-private no-argument constructor is declared.
 */
package com.xiaomi.market.data;

class EmptyHolder {
    EmptyHolder() {
        super();
    }
}
