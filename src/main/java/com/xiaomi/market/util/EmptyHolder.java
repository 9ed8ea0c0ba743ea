package com.xiaomi.market.util;

/**
 * Has no members, so it holds no state and does nothing.
 */
class EmptyHolder
{
}
