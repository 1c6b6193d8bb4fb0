/*
 * Holds the application Context and a main-looper Handler, both set by init, and offers static
 * helpers built on them: running or posting work on the main thread, toasts, screen size and
 * orientation, one shared preferences file, a guard against rapid repeat taps, and reading
 * response bodies. init must run before any method that touches the context or the handler,
 * because both stay null until then. Response bodies take two steps: wrapDecodingStream picks a
 * gzip, deflate or plain wrapper from the content encoding, and readStream turns that stream into
 * one UTF-8 string.
 */
package com.zendalia.ssp.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendalia.ssp.base.SspDeviceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class AppContext2 {


	/**
	 * Time of the last call to isRapidRepeat that was not a repeat. It starts at 0, so the first
	 * call's delta is far above 500 and is not treated as a repeat.
	 */
	private static long lastClickTime = 0;
	// 返回全局的Context对象，且是ApplicationContext，不会造成内存泄漏
	private static Context appContext;

	/**
	 * Returns null until init has run.
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * Keeps the application context rather than the given one, so the static field does not keep
	 * an Activity alive. The handler is created only on the first call; later calls replace the
	 * context and log level but reuse the handler. Debug mode passes 5 to Logger2, otherwise 0.
	 */
	public static synchronized void init(Context context, boolean isDebugMode) {

		appContext = context.getApplicationContext();
		if (mainHandler == null) {
			mainHandler = new Handler(appContext.getMainLooper());
		}
		Logger2.setLevel(isDebugMode ? 5 : 0);
	}

	/**
	 * Every caller gets the same private "zendalia_ad_info" file; isIntervalExpired reads its
	 * timestamps from here.
	 */
	public static SharedPreferences getSharedPreferences() {
		return appContext.getSharedPreferences("zendalia_ad_info", Context.MODE_PRIVATE);
	}

	private static Handler mainHandler;

	/**
	 * Synchronized on the class, the same lock init holds, so a posting thread sees the handler
	 * that init created.
	 */
	private synchronized static Handler getMainHandler() {
		return mainHandler;
	}

	public static void runOnMainThread(Runnable runnable) {
		// The thread that runs the main looper counts as the main thread. Any other thread posts to
		// the handler instead of running inline.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		if (isMainThread) {
			runnable.run();
		} else {
			postToMainThread(runnable);
		}
	}

	/**
	 * Always posts, even when already on the main thread, so the runnable runs after the current
	 * message. Before init the handler is null and this throws NullPointerException.
	 */
	public static void postToMainThread(Runnable runnable) {
		getMainHandler().post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		getMainHandler().postDelayed(runnable, delayMillis);
	}

	/**
	 * Removes only pending posts of this exact Runnable instance, so callers must keep the
	 * instance they passed to postDelayed.
	 */
	public static void removeCallbacks(Runnable runnable) {
		getMainHandler().removeCallbacks(runnable);
	}

	public static Resources getResources() {
		return appContext.getResources();
	}

	/**
	 * Toast.makeText needs a looper thread, which runOnMainThread provides when called from a
	 * worker thread.
	 */
	public static void showToast(final String message) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns {width, height} of the default display, with a null context falling back to
	 * appContext. With isForce and a non-portrait orientation the two are swapped: a display
	 * reporting 1920 wide and 1080 high gives {1080, 1920}. Any exception leaves {0, 0}.
	 */
	public static int[] getScreenSizeOf(Context context, boolean isForce) {
		int[] wh = { 0, 0 };
		try {
			Context ctx = context == null ? appContext : context;

			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			if (isForce && !isPortrait()) {
				wh = new int[] { display.getHeight(), display.getWidth() };
			} else {
				wh = new int[] { display.getWidth(), display.getHeight() };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wh;
	}

	public static int[] getScreenSize(boolean isForce) {

		return getScreenSizeOf(null, isForce);
	}

	/**
	 * Only ORIENTATION_PORTRAIT gives true; landscape and any other value, such as undefined, give
	 * false.
	 */
	public static boolean isPortrait() {
		boolean isPortrait = false;

		int orientation = appContext.getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: {
			isPortrait = false;
		}
			break;

		case Configuration.ORIENTATION_PORTRAIT: {
			isPortrait = true;
		}
			break;
		}

		return isPortrait;

	}

	public static boolean isRapidRepeat() {

		boolean flag = false;

		long currentTime = System.currentTimeMillis();

		// 距上次记录时间在 (0, 500) 毫秒内视为快速重复
		long delta = currentTime - lastClickTime;
		// Repeats do not update lastClickTime, so the window is measured from the last accepted
		// call. With calls at 1000, 1300 and 1600, the call at 1300 is a repeat and the call at
		// 1600 (delta 600) is accepted and recorded. A backward clock jump gives a delta of 0 or
		// less, which counts as new.
		if (0 < delta && delta < 500)

		{
			flag = true;
		} else {
			flag = false;
			lastClickTime = currentTime;
		}

		return flag;
	}

	/**
	 * Does nothing for a null view or one whose parent is not a ViewGroup.
	 */
	public static void removeFromParent(View view) {
		Logger2.debug(" -----  removeSelf  -----");
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}
	
 public static String getSdkVersion(){
	 return "1.10.2";
 }
 public static String getPackageName(){
	   String packageName="";
	   try {
		   // Strips ".base" and everything after it from the class name. For example,
		   // "com.zendalia.ssp.base.device.AppContext2" gives "com.zendalia.ssp".
		   packageName = AppContext2.class.getName().replaceAll("\\.base.+", "");
		} catch (Exception e) {
			Logger2.error("获取SDK包名出错");
		}
	 
	 // Stays "" if the replacement throws.
	 return packageName;
   }
 /**
  * A missing key reads as 0, so it returns true the first time. With an interval of 3600000 and a
  * stored time 1000 ms ago it returns false. Nothing here writes the key, so the caller must store
  * the time under the same name.
  */
 public static boolean isIntervalExpired(String timeName, long interval) {
		long curTime = System.currentTimeMillis();
		long lastTime = AppContext2.getSharedPreferences().getLong(timeName, 0);

		if ((curTime - lastTime) >= interval) {
			return true;
		}

		return false;
	}
	/**
	 * The encoding is compared in lower case. "gzip" uses GZIPInputStream, which reads the gzip
	 * header in its constructor and can throw IOException here. "deflate" uses InflaterInputStream
	 * (zlib format). An empty or unknown encoding is only buffered.
	 */
	public static BufferedInputStream wrapDecodingStream(InputStream orig, String contentEncoding) throws IOException {
		if (TextUtils.isEmpty(contentEncoding)) {
			return new BufferedInputStream(orig);
		}

		contentEncoding = contentEncoding.toLowerCase();
		
		if (contentEncoding.equals("gzip")) {
			return new BufferedInputStream(new GZIPInputStream(orig));
		}
		
		if (contentEncoding.equals("deflate")) {
			return new BufferedInputStream(new InflaterInputStream(orig));
		}
		
		return new BufferedInputStream(orig);
	}

	/**
	 * Decodes as UTF-8 line by line and joins the lines with no separator, so "a\nb" becomes "ab".
	 * Each line is also logged at debug level. A null stream returns null. Otherwise both the
	 * stream and the reader are closed in finally, even when reading throws.
	 */
	public static String readStream(BufferedInputStream inputStream) throws Exception {  
        String result = null;  
        BufferedReader reader = null;  
        
        if (inputStream != null) {  
             try {  
                 StringBuilder builder = new StringBuilder();  
                 String line;  
                 reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));  
                 while ((line = reader.readLine()) != null) {  
                	 Logger2.debug(line);
                     builder.append(line);  
                 }  
                 result = new String(builder);  
             } finally {  
            	 SspDeviceUtils.closeQuietly(inputStream);
            	 SspDeviceUtils.closeQuietly(reader);
             }  
        }  
       
        return result;  
    }  
}
