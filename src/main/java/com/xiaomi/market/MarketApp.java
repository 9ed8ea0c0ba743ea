package com.xiaomi.market;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.PermissionManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.model.MarketImage;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.xmsf.account.MarketLoginManager;

import java.io.File;

/**
 * Application subclass whose onCreate fills the statics below; getAppContext, the toast helpers
 * and startManagers depend on it having run.
 */
public class MarketApp extends Application{

	private static Context sContext;
	private Handler mHandler = new MarketHandler(this);
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		//初始化 DeviceInfo, ApiUrls
		sContext = getApplicationContext();
		// DeviceInfo goes first because the SDK check below reads DeviceInfo.sdkInt and
		// clearCacheOnVersionChange reads DeviceInfo.versionCode.
		DeviceInfo.init(this);
		ApiUrls.switchEnvironment(this);
		// With false, defaults from the XML are applied only once and never overwrite values
		// already stored.
		PreferenceManager.setDefaultValues(MarketApp.this, R.xml.preferences,false);
		
		if (DeviceInfo.isSdkAtLeast13()) {
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		//初始化各个管理模块
		HostManager.init(this);
		LocalAppManager.init(this);
		DownloadInstallManager.init(this);
		AppInfo.init(this);
		CacheItem.init(this);
		MarketImage.init();
		ImageLoader.init(this);
		ImageFactory.init(this);
		PermissionManager.init(this);
		MarketLoginManager.init(this);
		// Runs after HostManager.init because it calls HostManager.getInstance().
		clearCacheOnVersionChange(this);
		
		//启动下载、权限和登录模块
		DownloadInstallManager.getInstance().startThreads();
		PermissionManager.getInstance().startLoading();
		MarketLoginManager.getInstance().startInitialization();
	}
	
	static MarketApp instance;
	
	/*
	 * 在跟新后清除所有缓存
	 */
	private void clearCacheOnVersionChange(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int lastVersion = prefs.getInt("version", 0);

		// 从没启动过，也算版本不同
		int currentVersion = DeviceInfo.versionCode;
		// If versionCode fell back to 0, a first launch compares equal to the stored default 0 and
		// nothing is cleared.
		if (lastVersion != currentVersion) {
			Log.d("MarketApp",
					"version code changed from " + lastVersion + " to " + currentVersion + ", clear cache");
			File cacheDir = context.getCacheDir();
			if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
				// Only direct children are deleted; File.delete fails on a non-empty subdirectory,
				// so its contents stay.
				for (File file : cacheDir.listFiles()) {
					file.delete();
				}
			}
			HostManager.getInstance().clearHostCache();
			// The new version is written last, so if clearing is interrupted it runs again on the
			// next launch.
			prefs.edit().putInt("version", currentVersion).commit();
		}
	}
	

	/**
	 * 返回应用的上下文
	 */
	public static Context getAppContext() {
		return sContext;
	}
	
	public static void startManagers() {
		HostManager.getInstance().start();
		LocalAppManager.getInstance().loadApps();
	}
	
	static Toast toast;
	
	public static void showToastResource(int id, int duration) {
		// Needs onCreate to have set instance; called earlier it fails on null.
		showToastMessage(instance.getString(id), duration);
	}
	
	/**
	 * A null or empty message is dropped. Others go through mHandler with what 0 and the duration
	 * in arg1.
	 */
	public static void showToastMessage(String message, int duration) {
		if (!TextUtils.isEmpty(message)) {
			Message msg = new Message();
			msg.arg1 = duration;
			msg.obj = message;
			msg.what = 0;
			instance.mHandler.sendMessage(msg);
		}
	}
}
