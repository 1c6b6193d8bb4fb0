/*
 * Wraps android.util.Log so every message goes out under the tag WanKa, prefixed with the calling
 * thread, file, line and method found by walking the current stack. Each level method does nothing
 * unless the enabled flag copied from AppConfig is true, and falls back to the bare message when
 * no caller frame is found.
 */
package com.zendalia.wzry.framework;

import android.util.Log;

import com.zendalia.wzry.utils.AppConfig;

public class Logger2
{
    public static final String TAG = "WanKa";
    private static final int logLevel = Log.VERBOSE;
    /**
     * Copied when the class is initialized, so later changes to AppConfig.enabled do not turn
     * logging on or off.
     */
    private static final boolean enabled = AppConfig.enabled;

    private static String getCallerInfo()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        
        if (stack != null) {
            for (StackTraceElement ste : stack) {
                if (ste.isNativeMethod())
                    continue;
                
                if (ste.getClassName().equals(Thread.class.getName()))
                    continue;

                if (ste.getClassName().equals(Logger2.class.getName()))
                    continue;

                return "[ " + Thread.currentThread().getName() + ": "
                    + ste.getFileName() + ":" + ste.getLineNumber() + " "
                    + ste.getMethodName() + " ]";
            }
        }
        
        // Null only when every frame was skipped.
        return null;
    }

    public static void info(Object o)
    {
        if (enabled) {
            String caller = getCallerInfo();
            if (caller != null)
                Log.i(TAG, caller + " - " + o);
            else
                Log.i(TAG, o.toString());
        }
    }
    
    public static void log(Object o)
    {
        if (enabled) {
            String caller = getCallerInfo();
            if (caller != null)
                Log.d(TAG, caller + " - " + o);
            else
                Log.d(TAG, o.toString());
        }
    }

    public static void logVerbose(Object o)
    {
        if (enabled) {
            String caller = getCallerInfo();
            if (caller != null)
                Log.v(TAG, caller + " - " + o);
            else
                Log.v(TAG, o.toString());
        }
    }

    public static void logWarn(Object o)
    {
        if (enabled) {
            String caller = getCallerInfo();
            if (caller != null)
                Log.w(TAG, caller + " - " + o);
            else
                Log.w(TAG, o.toString());
        }
    }

    public static void logError(String str)
    {
        if (enabled) {
            String caller = getCallerInfo();
            if (caller != null)
                Log.e(TAG, caller + " - " + str);
            else
                Log.e(TAG, str);
        }
    }

    public static void logException(Throwable t)
    {
        if (enabled) {
            // Logs the throwable's stack under the fixed message error, without caller info, and
            // also prints it to standard error.
            Log.e(TAG, "error", t);
            t.printStackTrace();
        }
    }
    
    public static void logErrorWithMessage(String msg, Throwable t)
    {
        if (enabled) {
            String caller = getCallerInfo();
            // The caller text is bracketed again here, giving for example {Thread:main}[[ main:
            // Foo.java:42 run ]:] msg, and shows as null when no frame was found.
            Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}"
                + "[" + caller + ":] " + msg + "\n", t);
            t.printStackTrace();
        }
    }
}
