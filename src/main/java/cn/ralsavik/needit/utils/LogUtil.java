/*
 * Thin wrappers over android.util.Log at five levels, all gated by one flag.
 */
package cn.ralsavik.needit.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * At 1 every call is forwarded; any other value silences all five methods.
	 */
	private static int DEBUG = 1;
	
	public static void d(String tag,String msg){
		switch(DEBUG){
		case 1:
			Log.d(tag, msg);
			break;
		default:
			break;
		}
	}
	
	public static void e(String tag,String msg){
		switch(DEBUG){
		case 1:
			Log.e(tag, msg);
			break;
		default:
			break;
		}
	}
	
	public static void i(String tag,String msg){
		switch(DEBUG){
		case 1:
			Log.i(tag, msg);
			break;
		default:
			break;
		}
	}
	
	public static void v(String tag,String msg){
		switch(DEBUG){
		case 1:
			Log.v(tag, msg);
			break;
		default:
			break;
		}
	}
	
	public static void w(String tag,String msg){
		switch(DEBUG){
		case 1:
			Log.w(tag, msg);
			break;
		default:
			break;
		}
	}

}
