package com.xiaomi.market.ui;

/**
 * Asked when paging reaches the end of a list: returns whether it has something to show there.
 */
public interface BottomChecker {
	public abstract boolean checkBottom();
}
