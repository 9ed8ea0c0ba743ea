package com.xiaomi.market.ui;

/**
 * Lets an item report whether it may currently be selected.
 */
public interface SelectionCallback {
	public abstract boolean isSelectable();
}
