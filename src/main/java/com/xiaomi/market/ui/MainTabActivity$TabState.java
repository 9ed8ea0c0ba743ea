package com.xiaomi.market.ui;

public enum MainTabActivity$TabState {
	RECOMMENDATION, RANK, CATEGORY, MANAGEMENT;
	/**
	 * Maps a tab index back to its constant. Any index outside 0 to 3 throws
	 * IllegalArgumentException.
	 */
	public static MainTabActivity$TabState fromOrdinal(final int ordinal) {
		if (RECOMMENDATION.ordinal() == ordinal)
			return RECOMMENDATION;
		if (RANK.ordinal() == ordinal)
			return RANK;
		if (CATEGORY.ordinal() == ordinal)
			return CATEGORY;
		if (MANAGEMENT.ordinal() == ordinal)
			return MANAGEMENT;
		throw new IllegalArgumentException("Invalid value for tab state: "
				+ ordinal);
	}
}
