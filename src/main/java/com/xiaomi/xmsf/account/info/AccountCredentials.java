/*
 * Holder for one account's id, name, service token and security value, all fixed at construction.
 */
package com.xiaomi.xmsf.account.info;

public class AccountCredentials {
    private String userId;
    private String userName;
    private String serviceToken;
    private String security;

	public AccountCredentials(String userId, String userName, String serviceToken, String security) {
        this.userId = userId;
        this.userName = userName;
        this.serviceToken = serviceToken;
        this.security = security;
	}
	
	public String getUserId(){
		return this.userId;
	}

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSecurity(){
        return this.security;
    }

    /**
     * Prints only userId and security, leaving out the user name and the service token.
     */
    public String toString(){
        return "AccountInfo{userId='" + userId + "', security='" + security + "'}";
    }
}
