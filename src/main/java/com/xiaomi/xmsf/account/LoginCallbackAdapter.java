/*
 * Turns either outcome of the startup silent login into a ready signal, setting pendingNotify so a
 * callback registered later still fires.
 */
package com.xiaomi.xmsf.account;

class LoginCallbackAdapter implements LoginResultListener {
	final LoginInitTask initTask;
	
	LoginCallbackAdapter(LoginInitTask initTask){
		this.initTask = initTask;
	}
	
	@Override
	public void onLogin(String userId, String serviceToken, String security) {
		initTask.manager.pendingNotify = true;
		initTask.manager.notifyReady();
	}

	@Override
	public void onLoginFailed(int errCode) {
		initTask.manager.pendingNotify = true;
		initTask.manager.notifyReady();
	}

}
