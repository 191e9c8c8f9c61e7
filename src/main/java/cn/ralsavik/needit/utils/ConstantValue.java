/*
 * Static screen width and height in pixels, zero until some code assigns them.
 */
package cn.ralsavik.needit.utils;

public class ConstantValue {
	
	public static int displayWidthPixels;
	public static int displayHeightPixels;
	
}
