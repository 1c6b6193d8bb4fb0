/*
 * Static helpers that read whether the screen is on and whether the keyguard is active; the screen
 * checks log and return false on any failure.
 */
package com.milavia.ad.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.obrilor.video.logger.FSLogcat;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static final String TAG = "ScreenUtils";
	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(PowerManager pm){
		boolean ss = false;
		try {
			Class c_pm = PowerManager.class; 
			Method m_is_screen_on = c_pm.getMethod("isScreenOn"); 
			ss = (Boolean) m_is_screen_on.invoke(pm);
		} catch (Exception e) {
			FSLogcat.e(TAG,"error:",e);
		}
		
		return ss;
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(Context context){
		boolean ss = false;
		try {
			PowerManager pm =(PowerManager) context.getSystemService(Context.POWER_SERVICE);
			ss = pm.isScreenOn();
		} catch (Exception e) {
			FSLogcat.e(TAG,"error:",e);
		}
		
		return ss;
	}
    /**
     * No exception is caught here, so a failed service lookup reaches the caller.
     */
    public final static boolean isScreenLocked(Context c) {
    	KeyguardManager km=(KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return  km.inKeyguardRestrictedInputMode();
    }
}
