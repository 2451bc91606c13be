/*
 * Collects device, network and app details as strings through static methods that need no
 * instance. Many take an Android Context; where they check it, a null context gives an empty
 * string or false. The only shared state is productID. setProductID overwrites it, and
 * getProductID either reads it or installs a fixed default, so a set call made after the first
 * read still takes effect. getUserID writes a newly made identifier through Util when none can be
 * read back, so later calls can return the same value.
 */
package com.cydeno.param;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.cydeno.util.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

public class SystemInfo {

	public static final String Tag = "SystemInfo";
	/**
	 * Product id shared by setProductID and getProductID; an empty value means none has been set
	 * yet.
	 */
	private static String productID = "";

	/**
	 * Ids rejected by Util.isNull are ignored, so the current value is kept.
	 */
	public static void setProductID(String id) {
		if (!Util.isNull(id))
			SystemInfo.productID = id;
	}

	/**
	 * 获取物理内存 大小
	 */
	public static String getTotalMemory() {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			// Runs of two or more spaces are collapsed before splitting, so a line such as
			// "MemTotal:        3891476 kB" gives fields[1] = "3891476" and a result of 3891476 *
			// 1000 = 3891476000. The 1000L makes the product a long, so large totals don't
			// overflow int.
			fields = Pattern.compile(" {2,}").matcher(firstLine)
					.replaceAll(" ").split(" ");
			// 获得系统总内存，单位是KB，乘以1000转换为Byte
			initial_memory = fields.length > 1
					&& Character.isDigit(fields[1].charAt(0)) ? Integer
					.valueOf(fields[1]).intValue() * 1000L : 0;
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Gives "0" when the file can't be read or the second field doesn't start with a digit.
		return String.valueOf(initial_memory);
	}

	/**
	 * Returns the first non-loopback address in the order the interfaces and their addresses are
	 * enumerated, which may be IPv4 or IPv6. Gives an empty string when none is found or
	 * enumeration throws SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ret = inetAddress.getHostAddress().toString();
						if (ret == null)
							ret = "";
						return ret;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取屏幕大小
	 */

	public static String getScreenSize(android.content.Context context) {
		if (context == null)
			return "";
		// Builds "width*height" from the default display's pixel size, for example "1080*1920".
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return width + "*" + height;
	}

	public static String getCellid(android.content.Context context) {
		return "";
	}

	public static String getLAC(android.content.Context context) {
		return "";
	}

	public static String getIMEI(android.content.Context context) {
		return "";
	}

	public static String getIMSI(android.content.Context context) {
		return "";
	}

	public static String getPhoneNumber(android.content.Context context) {
		return "";
	}

	public static String getSCNumber(android.content.Context context) {
		return "";
	}

	public static String getChipPrivider() {
		return "MTK";
	}

	/**
	 * 获取产品型号 优先获取接口设置的产品型号
	 */
	public static String getProductID(android.content.Context context) {
		String pid = "";
		// When nothing was set, falls back to a fixed default and stores it in productID. Later
		// calls then return it through the first branch unless setProductID replaces it.
		if (!Util.isNull(SystemInfo.productID)) {
			pid = SystemInfo.productID;
		} else {
			SystemInfo.productID = "M111";
			System.out.println("getPID=" + SystemInfo.productID);
			pid = SystemInfo.productID;
		}
		return pid;
	}

	public static String getVendor() {
		return "Handscape";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getHWVersion() {
		return Build.MODEL;
	}

	/**
	 * ISO language code of the default locale, such as "en".
	 */
	public static String getCurLanuage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Gives the same result as getPackageName: the context's package name, or an empty string when
	 * the context or the name is null.
	 */
	public static String getMidletName(android.content.Context context) {
		if (context == null)
			return "";
		String packName = context.getPackageName();
		if (packName == null)
			return "";
		else
			return packName;
	}

	/**
	 * Returns the numeric versionCode as text. Gives an empty string when the context is null or
	 * the package lookup throws.
	 */
	public static String getVersionCode(android.content.Context context) {
		if (context == null)
			return "";
		PackageManager pm = context.getPackageManager();
		String verCode = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null)
				verCode = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return verCode;
	}

	/**
	 * 获取应用的版本名
	 */
	public static String getVersionName(android.content.Context context) {
		if (context == null)
			return "";
		PackageManager pm = context.getPackageManager();
		String verName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// versionName is passed through unchanged, so whatever the package declares, including
			// null, reaches the caller.
			if (pi != null)
				verName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return verName;
	}

	public static String getPackageName(android.content.Context context) {
		if (context == null)
			return "";
		else {
			String packName = context.getPackageName();
			if (packName == null)
				return "";
			else
				return packName;
		}
	}

	public static String getTouchMode() {
		return "1";
	}

	public static String getKeyBoard() {
		return "0";
	}

	public static String getUserID() {
		// Reads the stored id. When nothing comes back, it makes one from the current time in
		// milliseconds as a decimal string and writes it, so later reads can find it.
		byte[] id = Util.readSDFileData("userid");
		if (id == null) {
			id = String.valueOf(System.currentTimeMillis()).getBytes();
			Util.writeSDFileData("userid", id);
		}
		// new String uses the platform default charset, the same one getBytes used above.
		return new String(id);
	}

	public static String getBuiltVersion() {
		String bv = null;
		System.out.println("LXS=BV=" + bv);
		return "";
	}

	/**
	 * A type of 0 checks the mobile network; any other value checks Wi-Fi. Returns false when the
	 * context, the service, the network info or its state is missing.
	 */
	public static boolean getNetworkState(int type,
			android.content.Context context) {

		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo.State state = null;

		if (type == 0) {
			// GPRS
			NetworkInfo gprs = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (gprs != null)
				state = gprs.getState();
		} else {// WIFI
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null)
				state = wifi.getState();
		}
		// CONNECTING counts the same as CONNECTED; every other state gives false.
		if (null != state
				&& (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
			return true;
		}
		return false;
	}

	public static String getPhoneNumFromOutbox(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String phoneNumber = "";
		// getLine1Number can return null, and that null is returned to the caller unchanged.
		phoneNumber = tm.getLine1Number();
		if (phoneNumber != null) {
			System.out.println("getPhoneNumFromOutbox() " + phoneNumber);
			Log.i("LXS", "getPhoneNumFromOutbox( )" + phoneNumber);
		}
		return phoneNumber;
	}
}
