/*
 * Shared static view slots; both stay null until some code assigns them.
 */
package cn.ralsavik.needit.utils;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BUtils {
	
	
	public static RelativeLayout bottom_View;
	public static ImageView msgView;
	
}
