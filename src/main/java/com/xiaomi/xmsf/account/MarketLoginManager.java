/*
 * Keeps one process-wide market login session of user id, service token and security, and fans out
 * its changes to listeners. init must run before getInstance returns non-null; startInitialization
 * then runs loginSilently on a new thread and marks the manager ready when it ends. Logins go
 * through AccountManager when a "com.xiaomi" authenticator is installed, else through a uid and
 * token saved in default preferences; the callback objects and the change receiver report back
 * into onLoginSuccess, onLoginFailed and onLogout.
 */
package com.xiaomi.xmsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.xmsf.account.ui.WelcomeActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import miui.utils.b;

public class MarketLoginManager {
	private static MarketLoginManager instance;
	private String userId;
	private String serviceToken;
	private String security;
	private ReadyCallback readyCallback;
	/**
	 * Set by LoginCallbackAdapter when the startup login finishes, so setReadyCallback can deliver
	 * a ready signal that came before any callback was registered.
	 */
	boolean pendingNotify = false;
	
	/**
	 * Result listener of the latest login or loginSilently call; each call replaces it, so only
	 * the most recent caller hears the outcome.
	 */
	private LoginResultListener loginListener;
	private LogoutListener logoutListener;
	private AccountManagerCallback addAccountCallback = new AccountCheckCallback(this);
	AccountManagerCallback authTokenCallback = new AuthTokenCallback(this);
	private BroadcastReceiver accountChangeReceiver = new AccountChangeReceiver(this);
	/**
	 * A copy-on-write set lets notification loops iterate while other threads add or remove
	 * listeners, and a listener added twice is held once.
	 */
	private CopyOnWriteArraySet listeners;
	
	private Context mContext;
	AccountManager accountManager;
	
	private MarketLoginManager(Context mContext){
		this.mContext = mContext;
		accountManager = AccountManager.get(mContext);
		listeners = new CopyOnWriteArraySet();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED");
		mContext.registerReceiver(accountChangeReceiver, filter);
	}
	
	protected void finalize(){
		mContext.unregisterReceiver(accountChangeReceiver);
	}
	
	public static void init(Context mContext){
		// Later calls are ignored, so the first context passed is the one kept.
		if(instance == null){
			instance = new MarketLoginManager(mContext);
		}
	}
	
	public void startInitialization(){
		Thread thread = new Thread(new LoginInitTask(this));
		thread.start();
	}

	public static MarketLoginManager getInstance(){
		return instance;
	}
	
	public String getUserId(){
		return userId;
	}
	
	public String getServiceToken(){
		return serviceToken;
	}
	
	public String getSecurity(){
		return security;
	}
	
	public void setReadyCallback(ReadyCallback callback){
		readyCallback = callback;
		// If the startup login already finished, the new callback runs at once instead of missing
		// the signal.
		if(pendingNotify){
			notifyReady();
		}
	}
	
	final void notifyReady(){
		if(readyCallback != null){
			readyCallback.onReady();
		}
	}
	
	public synchronized void addListener(LoginStateListener listener){
		if(listener != null){
			if(listeners == null){
				listeners = new CopyOnWriteArraySet();
			}
			listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(LoginStateListener listener){
		if(listener != null && listeners != null){
			listeners.remove(listener);
		}
	}
	
	/**
	 * Stores the new session, then tells the current result listener and each registered state
	 * listener.
	 */
	public void onLoginSuccess(String userId, String serviceToken, String security){
		this.userId = userId;
		this.serviceToken = serviceToken;
		this.security = security;
		if(loginListener != null){
			loginListener.onLogin(userId, serviceToken, security);
		}
        if(listeners != null && !listeners.isEmpty()){
        	Iterator iter = listeners.iterator();
        	while(iter.hasNext()){
        		((LoginStateListener)iter.next()).onLogin(userId, serviceToken, security);
        	}
        }
        Log.d("MarketLoginManager", "account has login");
	}
	
	/**
	 * Leaves the stored session untouched; only the current result listener hears the code, not
	 * the registered state listeners.
	 */
	public void onLoginFailed(int errCode){
		if(loginListener != null){
			loginListener.onLoginFailed(errCode);
		}
		Log.d("MarketLoginManager", "account login failed: " + errCode);
	}
	
	/**
	 * The session is cleared before notifying, so getters already return null inside the logout
	 * callbacks.
	 */
	final void onLogout(){
		this.userId = null;
		this.serviceToken = null;
		this.security = null;
		if(logoutListener != null){
			logoutListener.onLogout();
		}
        if(listeners != null && !listeners.isEmpty()){
        	Iterator iter = listeners.iterator();
        	while(iter.hasNext()){
        		((LoginStateListener)iter.next()).onLogout();
        	}
        }
        Log.d("MarketLoginManager", "account has logout");
	}
	
	/**
	 * Returns 1 when all three session values are set and the authenticator exists, 3 when set
	 * without it; with no session it returns 5 if an unactivated account exists, else 2, and 4
	 * when there is no authenticator.
	 */
	public int getLoginState(){
		if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(serviceToken) && !TextUtils.isEmpty(security)){
			if(hasAccountAuthenticator()){
				return 1;
			} else {
				return 3;
			}
		} else {
			if(hasAccountAuthenticator()){
				if(accountManager.getAccountsByType("com.xiaomi.unactivated").length != 0){
					return 5;
				}
				return 2;
			} else {
				return 4;
			}
		}
	}
	
	public void loginSilently(LoginResultListener listener){
		// Clearing first makes getLoginState report no session until a result arrives.
		userId = null;
		serviceToken = null;
		security = null;
		loginListener = listener;
		Account[] accounts = accountManager.getAccountsByType("com.xiaomi");
		// Without a primary account, an installed authenticator means code 5 or 2 at once;
		// otherwise the uid and token saved in preferences are tried.
		if(accounts.length == 0){
			if(hasAccountAuthenticator()){
				if(accountManager.getAccountsByType("com.xiaomi.unactivated").length != 0){
					onLoginFailed(5);
				} else {
					onLoginFailed(2);
				}
			} else {
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				String userId = mPrefs.getString("pref_uid", "");
				String userToken = mPrefs.getString("pref_token", "");
				if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)){
					b token = b.parse(userToken);
					onLoginSuccess(userId, token.serviceToken, token.security);
				} else {
					onLoginFailed(2);
				}
			}
		} else {
			// Only the first account is used, its token fetched without prompting, and
			// AuthTokenCallback completes the login later.
			accountManager.getAuthToken(accounts[0], AccountConfig.serviceName, null, false, authTokenCallback, null);
		}
	}
	
	/**
	 * Interactive counterpart of loginSilently: where that method fails with code 2, this one
	 * starts account creation through the authenticator, or opens WelcomeActivity when there is
	 * neither an authenticator nor saved credentials.
	 */
	public void login(Activity activity, LoginResultListener listener){
		userId = null;
		serviceToken = null;
		security = null;
		loginListener = listener;
		Account[] accounts = accountManager.getAccountsByType("com.xiaomi");
		if(accounts.length == 0){
			if(hasAccountAuthenticator()){
				if(accountManager.getAccountsByType("com.xiaomi.unactivated").length != 0){
					onLoginFailed(5);
				} else {
					accountManager.addAccount("com.xiaomi", AccountConfig.serviceName, null, null, activity, addAccountCallback, null);
				}
			} else {
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				String userId = mPrefs.getString("pref_uid", "");
				String userToken = mPrefs.getString("pref_token", "");
				if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)){
					b token = b.parse(userToken);
					onLoginSuccess(userId, token.serviceToken, token.security);
				} else {
					Intent intent = new Intent(mContext, WelcomeActivity.class);
					intent.putExtra("extra_service_url", AccountConfig.serviceName);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		} else {
			// Passing the activity lets the authenticator show its own prompt when the token needs
			// user action.
			accountManager.getAuthToken(accounts[0], AccountConfig.serviceName, null, activity, authTokenCallback, null);
		}
	}
	
	public void logout(LogoutListener listener){
		logoutListener = listener;
		// With the authenticator only the settings screen opens; the session is cleared once the
		// account-change broadcast calls onLogout.
		if(hasAccountAuthenticator()){
			openAccountSyncSettings();
		} else {
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.remove("pref_uid");
			mEditor.remove("pref_token");
			mEditor.commit();
			onLogout();
		}
	}
	
	public boolean hasAccountAuthenticator(){
		boolean hasAuthenticator = false;
		for(AuthenticatorDescription ad : accountManager.getAuthenticatorTypes()){
			if(TextUtils.equals(ad.type, "com.xiaomi")){
				hasAuthenticator = true;
				break;
			}
		}
		return hasAuthenticator;
	}
	
	public void openAccountSyncSettings(){
		Intent intent = new Intent("android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
