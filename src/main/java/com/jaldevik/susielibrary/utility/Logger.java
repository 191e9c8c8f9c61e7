package com.jaldevik.susielibrary.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 *
 * 说明         ：Log工具类
 *
 */
public class Logger {
    /**
     * Priority constant for the println method; use Log.d.
     */
    private static final int DEBUG = android.util.Log.DEBUG;
    /**
     * Priority constant for the println method; use Log.i.
     */
    private static final int INFO = android.util.Log.INFO;
    /**
     * Priority constant for the println method; use Log.v.
     */
    private static final int VERBOSE = android.util.Log.VERBOSE;
    /**
     * Priority constant for the println method; use Log.w.
     */
    private static final int WARN = android.util.Log.WARN;
    /**
     * Priority constant for the println method; use Log.e.
     */
    private static final int ERROR = android.util.Log.ERROR;

    /**
     * Threshold: a level prints only when its Log constant is greater than CHECK. The constants
     * run from VERBOSE 2 to ERROR 6, so 0 prints everything and Integer.MAX_VALUE prints nothing.
     * It starts at 0, so logging is on until loggerToggle runs.
     */
    private static int CHECK = 0;

    private Logger() {
    }

    /**
     * 根据是不是调试，相关的debug模式时候的Flag设置是不一样的
     * @param mContext
     */
    public static void loggerToggle(Context mContext)
    {
        ApplicationInfo info = mContext.getApplicationInfo();
        // FLAG_DEBUGGABLE is set for debuggable builds.
        boolean debuggable =(0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(debuggable)
        {
            Logger.CHECK = 0;//会打印
            System.out.println("执行为零哦");
        }
        else
        {
            Logger.CHECK = Integer.MAX_VALUE;//不会打印
            System.out.println("不会打印哦");

        }
    }

    public static void v(String tag, String msg) {
        // The comparison is strict, so CHECK set to WARN (5) would let only ERROR through.
        if (VERBOSE > CHECK) {
            android.util.Log.v(tag, msg);
        }
    }
    public static void d(String tag, String msg) {
        if (DEBUG > CHECK) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (INFO > CHECK) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (WARN > CHECK) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ERROR > CHECK) {
            android.util.Log.e(tag, msg);
        }
    }
}
