package com.xiaomi.market.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * All fields are static and set only by init; read before init they are zero, false or null.
 */
public class DeviceInfo {

	public static int screenWidth;// 屏幕宽度，单位：像素(px)
	public static int screenHeight;// 屏幕高度，单位：像素(px)
	public static String screenSize;// 屏幕尺寸，格式：高*宽
	public static int densityDpi;// 屏幕密度，单位:dpi
	public static int reqNavigation;// 导航方式
	public static int reqTouchScreen;// 触屏类型
	public static int reqKeyboardType;// 键盘类型
	public static String glEsVersion;// 支持的OpenGL ES版本
	public static ArrayList systemFeatures;// 系统Features（Gps等等）
	public static ArrayList sharedLibraries;// 系统共享库
	public static ArrayList eglExtensions;// 支持的OpenGL扩展

	public static String MODEL;// 手机型号
	public static String DEVICE;// 设备型号
	public static String PRODUCT;
	public static String BOARD;// 主板
	public static String HARDWARE;// 硬件
	public static String MANUFACTURER;// 手机制造商
	public static String BRAND;// 手机品牌

	public static String buildType;
	public static int sdkInt;
	public static String incrementalVersion;
	public static String RELEASE;
	public static boolean isMiuiCloudService;// 是否包含系统的miui云服务包“com.miui.cloudservice”
	public static int versionCode;
	public static String versionName;
	public static boolean isSystemApp;
	public static boolean hasInstallPermission;
	public static String COUNTRY;
	public static String LANGUAGE;
	public static String simOperator;

	public static String deviceIdValue;
	public static String UUID;
	public static String appChannel;
	public static String CHANNEL_ID;

	public static boolean isNewInstall;

	public static void init(Context context) {
		initDisplayMetrics(context);
		initGpuInfo(context);
		initSystemFeatures(context);
		initSharedLibraries(context);
		initEglExtensions();
		initBuildInfo(context);
		initPackageInfo(context);
		initLocaleAndSim(context);
		initDeviceIds(context);
		initInstallTime(context);

		loadChannelId();
	}

	/**
	 * 所有设备信息拼接后的哈希值
	 */
	public static String getDeviceInfoHash() {
		// The first operand is a String, so everything is concatenated as text, e.g. "1920*1080" +
		// 1080 + 1920 gives "1920*108010801920". Lists contribute their toString and are sorted
		// beforehand so the hash is stable. Null fields add "null".
		return CryptoUtils.md5(screenSize + screenWidth + screenHeight + densityDpi + reqNavigation
				+ reqKeyboardType + reqTouchScreen + glEsVersion + systemFeatures + sharedLibraries
				+ eglExtensions + MODEL + DEVICE + PRODUCT + BOARD + HARDWARE + MANUFACTURER + BRAND
				+ buildType + sdkInt + incrementalVersion + RELEASE + isMiuiCloudService + versionCode
				+ versionName + isSystemApp + hasInstallPermission + COUNTRY + LANGUAGE + simOperator
				+ UUID + deviceIdValue + CHANNEL_ID);
	}

	/**
	 *  从/Mihome/channelId.txt读取渠道ID
	 */
	 
	 private static void loadChannelId() {
		// Only the first line of the file under the external storage root is read.
		File file = new File(
				Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Mihome/channelId.txt");
		String channelId = null;
		if ((file != null) && (file.exists())) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				channelId = reader.readLine();
			} catch (FileNotFoundException e) {
				if (MarketUtils.DEBUG) {
					Log.d("MarketClient",
							"channelId.txt doesn't exist, use default channeldId");
				}
			} catch (IOException e) {
				if (MarketUtils.DEBUG) {
					Log.d("MarketClient",
							"read channelId.txt failed, use default channeldId");
				}
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// just ignore
					}
				}
			}
		}
		// A missing, unreadable or empty file gives "market_100_1_android". A first line "abc"
		// gives "market_abc", untrimmed.
		if (TextUtils.isEmpty(channelId)) {
			appChannel = String.format("market_%s", "100_1_android");
		} else {
			appChannel = String.format("market_%s", channelId);
		}	
	}

	/**
	 * 初始化时刷新下手机屏幕 初始化手机屏幕信息
	 */
	private static void initDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);

		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		// Height comes first: 1920 high and 1080 wide gives "1920*1080".
		screenSize = screenHeight + "*" + screenWidth;
		densityDpi = displayMetrics.densityDpi;
	}

	/**
	 * 初始化设备配置信息
	 */
	private static void initGpuInfo(Context context) {
		ConfigurationInfo configurationInfo = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo();
		reqNavigation = configurationInfo.reqNavigation;
		reqKeyboardType = configurationInfo.reqKeyboardType;
		reqTouchScreen = configurationInfo.reqTouchScreen;
		glEsVersion = configurationInfo.getGlEsVersion();
	}

	/**
	 * 初始化系统features
	 */
	private static void initSystemFeatures(Context context) {
		FeatureInfo[] features = context.getPackageManager()
				.getSystemAvailableFeatures();
		systemFeatures = new ArrayList();
		if (features != null) {
			int i = features.length;
			for (int j = 0; j < i; j++)
				if (!TextUtils.isEmpty(features[j].name))
					systemFeatures.add(features[j].name);

		}
		// Sorting makes the list order, and so the hash, independent of the order the system
		// returns.
		Collections.sort(systemFeatures);
	}

	/**
	 * 初始化系统共享库
	 */
	private static void initSharedLibraries(Context context) {
		String[] sysShareLibNames = context.getPackageManager()
				.getSystemSharedLibraryNames();
		sharedLibraries = new ArrayList();
		if (sysShareLibNames != null) {
			int i = sysShareLibNames.length;
			for (int j = 0; j < i; j++)
				if (!TextUtils.isEmpty(sysShareLibNames[j]))
					sharedLibraries.add(sysShareLibNames[j]);

		}
		Collections.sort(sharedLibraries);
	}

	/**
	 * 初始化OpenGL扩展
	 */
	private static void initEglExtensions() {
		String glExtensionStr = queryGlExtensions();
		eglExtensions = new ArrayList();
		if (!TextUtils.isEmpty(glExtensionStr)) {
			// Splits on single spaces. Repeated spaces yield empty parts, which are skipped below.
			String[] parts = TextUtils.split(glExtensionStr, " ");
			int i = parts.length;
			for (int j = 0; j < i; j++)
				if (!TextUtils.isEmpty(parts[j]))
					eglExtensions.add(parts[j]);

		}
		Collections.sort(eglExtensions);
	}

	/**
	 * 初始化build信息
	 */
	private static void initBuildInfo(Context context) {
		MODEL = Build.MODEL;
		DEVICE = Build.DEVICE;
		PRODUCT = Build.PRODUCT;
		BOARD = Build.BOARD;
		HARDWARE = Build.HARDWARE;
		MANUFACTURER = Build.MANUFACTURER;
		BRAND = Build.BRAND;
		buildType = Build.TYPE;
		RELEASE = Build.VERSION.RELEASE;
		incrementalVersion = Build.VERSION.INCREMENTAL;
		sdkInt = Build.VERSION.SDK_INT;
		isMiuiCloudService = isMiuiCloudServiceInstalled(context);
	}

	/**
	 * 初始化包信息
	 */
	private static void initPackageInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			isSystemApp = (ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure versionCode is 0, the same value MarketApp uses as the
			// never-stored default.
			versionCode = 0;
			versionName = "";
			isSystemApp = false;
		}
		// Holding INSTALL_PACKAGES makes this true; otherwise the SecurityException below leaves
		// it false.
		hasInstallPermission = checkInstallPermission(context);
	}

	/**
	 * 初始化语言和运营商
	 */
	private static void initLocaleAndSim(Context context) {
		COUNTRY = Locale.getDefault().getCountry();
		LANGUAGE = Locale.getDefault().getLanguage();
		simOperator = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}

	/**
	 * 初始化多个设备ID
	 */
	private static void initDeviceIds(Context context) {
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Null is normalized to "" so deviceIdValue is never null.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		deviceIdValue = deviceId;
		String macAddress = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
				.getMacAddress();
		StringBuffer stringBuffer = new StringBuffer();
		// The hash input is "id_mac", "id", "_mac" or "" depending on which parts exist. For
		// example, deviceId "123" and mac "aa" give md5("123_aa").
		if (!TextUtils.isEmpty(deviceId))
			stringBuffer.append(deviceId);
		if (!TextUtils.isEmpty(macAddress)) {
			stringBuffer.append("_").append(macAddress);
		}
		UUID = CryptoUtils.md5(stringBuffer.toString());
		// SystemProperties.get returns "" when the property is unset.
		CHANNEL_ID = SystemProperties.get("persist.sys.miui.cid");
	}

	/**
	 * 初始化安装时间，用于判断一周内是否有安装行为
	 */
	private static void initInstallTime(Context context) {
		
		//取到安装时间
		long installTime = MarketUtils.getLongPref("installTime", context);
		long currentTime = System.currentTimeMillis();
		// A stored time in the future is treated like no record: the flag is set and the current
		// time is stored.
		if ((installTime > 0) && (currentTime - installTime >= 0)) {
			// 604800000 ms = 7 × 24 × 3600 × 1000, one week.
			if (currentTime - installTime < 604800000L)
				isNewInstall = true;
			else{
				isNewInstall = false;
			}
		} else {
			isNewInstall = true;
			MarketUtils.putLongPref("installTime", currentTime, context);
		}
	}

	/**
	 * 获取是否安装了系统的MIUI云服务
	 */
	private static boolean isMiuiCloudServiceInstalled(Context context) {
		boolean tag = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getPackageInfo("com.miui.cloudservice", 0).applicationInfo;
			if ((ApplicationInfo.FLAG_SYSTEM & applicationInfo.flags) != 0)
				tag = true;
		} catch (PackageManager.NameNotFoundException e) {
			// An absent package only logs and yields false.
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * 检查安装权限
	 */
	private static boolean checkInstallPermission(Context context) {
		boolean tag = false;
		try {
			context.enforceCallingOrSelfPermission(
					"android.permission.INSTALL_PACKAGES", null);
			tag = true;
		} catch (SecurityException e) {
		}
		return tag;
	}

	/**
	 * 获取GL扩展
	 */
	private static String queryGlExtensions() {
		String extensions = null;
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl
				.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// If any step fails, extensions stays null, and initEglExtensions turns that into an empty list.
		if ((display != EGL10.EGL_NO_DISPLAY)
				&& (egl
						.eglInitialize(display, new int[2]))) {
			int[] numConfigs = new int[1];
			EGLConfig[] configs = new EGLConfig[1];
			// EGL_SURFACE_TYPE=PBUFFER，RGBA各8位，EGL_NONE结尾
			int[] configAttribs = new int[11];
			configAttribs[0] = EGL10.EGL_SURFACE_TYPE;
			configAttribs[1] = EGL10.EGL_PBUFFER_BIT;
			configAttribs[2] = EGL10.EGL_RED_SIZE;
			configAttribs[3] = 8;
			configAttribs[4] = EGL10.EGL_GREEN_SIZE;
			configAttribs[5] = 8;
			configAttribs[6] = EGL10.EGL_BLUE_SIZE;
			configAttribs[7] = 8;
			configAttribs[8] = EGL10.EGL_ALPHA_SIZE;
			configAttribs[9] = 8;
			configAttribs[10] = EGL10.EGL_NONE;
			if (egl.eglChooseConfig(display, configAttribs,
					configs, 1, numConfigs)) {
				EGLConfig config = null;
				if (numConfigs[0] > 0)
					config = configs[0];
				EGLContext eglContext = egl.eglCreateContext(
						display, config,
						EGL10.EGL_NO_CONTEXT, null);
				// EGL_WIDTH=480，EGL_HEIGHT=800，EGL_NONE结尾
				int[] surfaceAttribs = new int[5];
				surfaceAttribs[0] = EGL10.EGL_WIDTH;
				surfaceAttribs[1] = 480;
				surfaceAttribs[2] = EGL10.EGL_HEIGHT;
				surfaceAttribs[3] = 800;
				surfaceAttribs[4] = EGL10.EGL_NONE;
				EGLSurface surface = egl
						.eglCreatePbufferSurface(display,
								config, surfaceAttribs);
				if ((surface != null)
						&& (surface != EGL10.EGL_NO_SURFACE)) {
					egl.eglMakeCurrent(display,
							surface, surface, eglContext);
					if (egl.eglMakeCurrent(display,
							surface, surface, eglContext)) {
						// The extension string is read while the context is current, before the
						// surface and context are destroyed.
						GL10 gl = (GL10) eglContext.getGL();
						String glextstr = gl.glGetString(GL10.GL_EXTENSIONS);
						egl.eglDestroySurface(display,
								surface);
						egl.eglDestroyContext(display,
								eglContext);
						egl.eglTerminate(display);
						if (glextstr != null) {
							extensions = glextstr.trim();
						}
					}
				}
			}
		}

		return extensions;
	}

	/**
	 * @return the SDK version is at least 13
	 */
	public static boolean isSdkAtLeast13() {
		// Needs initBuildInfo to have run; before that sdkInt is 0 and all these checks return
		// false.
		return sdkInt >= 13;
	}

	/**
	 * @return the SDK version is at least 11 (HONEYCOMB)
	 */
	public static boolean isSdkAtLeast11() {
		return sdkInt >= 11;
	}

	/**
	 * @return the SDK version is at least 14 and the device is miui
	 */
	public static boolean isMiuiSdkAtLeast14() {
		// "Miui" here means the com.miui.cloudservice package carries the system flag.
		return isMiuiCloudService && sdkInt >= 14;
	}

	/**
	 * @return the SDK version is at least 9 and the device is miui
	 */
	public static boolean isMiuiSdkAtLeast9() {
		return isMiuiCloudService && sdkInt >= 9;
	}

}
