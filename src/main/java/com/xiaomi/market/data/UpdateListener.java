/*
 * Callback with one method, onUpdate, taking no arguments and visible only inside this package.
 */
package com.xiaomi.market.data;

interface UpdateListener
{

    void onUpdate();
}
