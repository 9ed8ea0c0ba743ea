/*
 * Holds a debug flag and the token service name, which stays null until setSandbox picks one.
 */
package com.xiaomi.xmsf.account;

import com.xiaomi.market.util.MarketUtils;

public class AccountConfig {
	public static String serviceName;
	public static final boolean DEBUG = MarketUtils.DEBUG;
	
	public static void setSandbox(boolean isSandbox){
		if(isSandbox){
			serviceName = "sappmarket";
		} else {
			serviceName = "appmarket";
		}
	}
}
