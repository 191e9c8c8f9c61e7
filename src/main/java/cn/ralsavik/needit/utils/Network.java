/*
 * Reports which kind of network is connected.
 */
package cn.ralsavik.needit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	/**
	 * 当前连接的网络：0 移动网络，1 WiFi，其他或未连接 -1
	 */
	public static int getConnectedType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			int type = info.getType();
			// Returns the platform constants themselves, where TYPE_MOBILE is 0 and TYPE_WIFI is
			// 1; any other type, such as Ethernet, gives -1 as if offline.
			if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
				return type;
			}
		}
		return -1;
	}
}
