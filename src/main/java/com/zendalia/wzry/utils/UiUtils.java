/*
 * Groups UI helpers built on the application context, main thread and main Handler supplied by
 * MyApplication. It converts between dp, sp and px using the display density and looks up
 * resources. It runs code or toasts on the main thread by comparing thread ids and posting to the
 * main Handler. It measures the screen, status bar and navigation bar, partly through reflection
 * on hidden platform classes. It also pumps one message by hand, formats counts with 万 and 亿 units
 * and joins label ids. The toast and reflection handles are cached on first use.
 */
package com.zendalia.wzry.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.ui.fragment.video_choice.VideoLabelItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 跟UI相关的
 * 
 */
public class UiUtils {
    /**
     * This Toast is separate from the one in ToastUtils; it is created once with short duration
     * and reused for every showToast call here.
     */
    private static Toast toast = null;
    /**
     * Handles for the hidden MessageQueue.next method and Message.target field, looked up once by
     * pumpMessageQueue and then reused.
     */
    private static MessageQueue messageQueue;
    private static Method nextMethod;
    private static Field targetField;

    public static Context getContext() {
        return MyApplication.getMyContext();
    }

    /**
     * 获取主线程
     */
    public static Thread getMainThread() {
        return MyApplication.getMainThread();
    }

    /**
     * 获取主线程Id
     */
    public static long getMainThreadId() {
        return getMainThread().getId();
    }

    /**
     * @param dip dip值
     * @return 返回px值
     */
    public static int dpToPx(int dip) {
        /**
         * MDPI=160
         * DEFAULT=160
         * DENSITY_HIGH=240
         * DENSITY_MEDIUM=160
         * DENSITY_TV=213
         * DENSITY_XHIGH=320
         */
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input; for
        // example, 5dp at density 1.5 gives 7.5 + 0.5 = 8px. For negative input the cast truncates
        // toward zero instead.
        int px = (int) (density * dip + 0.5f);
        return px;
    }

    /**
     * @param px
     * @return 返回dip值
     */
    public static int pxToDpInt(int px) {
        /**
         * MDPI=160
         * DEFAULT=160
         * DENSITY_HIGH=240
         * DENSITY_MEDIUM=160
         * DENSITY_TV=213
         * DENSITY_XHIGH=320
         */
        float density = getContext().getResources().getDisplayMetrics().density;
        // Same rounding in the other direction; for example, 100px at density 3 gives 33.3 + 0.5,
        // cast to 33dp.
        int dpi = (int) (px / density + 0.5f);

        return dpi;
    }

    /**
     * 获取Handler
     */
    public static Handler getMainHandler() {
        // All the post helpers below go through this Handler. Handler.post returns false when its
        // looper is quitting, and the Runnable then never runs.
        return MyApplication.getMyHanlder();
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return getMainHandler().postDelayed(r, delayMillis);
    }

    public static boolean post(Runnable r) {
        return getMainHandler().post(r);
    }

    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    /**
     * 加载Layout布局
     *
     * @param resId
     */
    public static View inflate(int resId) {
        return LayoutInflater.from(getContext()).inflate(resId, null);
    }

    /**
     * 获取资源
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取文字
     */
    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 获取文字数组
     */
    public static String[] getStringArray(int resId) {

        return getResources().getStringArray(resId);
    }

    /**
     * 获取dimen
     */
    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 获取图片
     */
    public static Drawable getDrawable(int resId) {
        // These single-argument Resources calls use the application context, so theme attributes
        // from an Activity are not applied.
        return getResources().getDrawable(resId);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * 获取颜色选择器
     */
    public static ColorStateList getColorStateList(int resId) {
        return getResources().getColorStateList(resId);
    }


    /**
     * 获取sp
     */
    public static SharedPreferences getSharedPreferences(String fileName) {
        return getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean isMainThread() {
        // This compares the Java Thread.getId() of the current thread with that of the main
        // thread.
        long myTid = Thread.currentThread().getId();
        long uiTid = getMainThreadId();
        return myTid == uiTid;
    }

    /**
     * 在主线程中运行
     */
    public static void runOnMainThread(Runnable r) {
        // 在主线程
        if (isMainThread()) {
            // On the main thread the Runnable runs at once, before this returns. Otherwise it is
            // queued and this returns before it runs.
            r.run();
        } else {
            // 如果不在主线程，就通过handler机制让其运行在主线程中
            post(r);
        }
    }

    /**
     * 在主线程中显示toast
     */
    public static void showToastOnMainThread(final String message) {
        /**Toast内部依赖handler，所以在子线程中不能直接显示Toast，
         * 需要切换到主线程中显示
         * */
        if (isMainThread()) {
            showToast(message);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
        }
    }

    /**
     * 显示Toast，复用同一个Toast对象
     *
     * @param message 要显示的信息
     */
    public static void showToast(String message)
    {
        if (toast == null) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        }
        // A null or empty message creates the toast on the first call but shows nothing.
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message);
            toast.show();
        }

    }


    /**
     * 取出并分发下一条消息
     */
    public static void pumpMessageQueue() throws Exception {
        // Looper.myQueue is static and returns the calling thread's queue. This must be called on
        // the main thread for the cached queue to be the main one, and that queue is kept for all
        // later calls.
        if (messageQueue == null) {
            Looper mainLooper = Looper.getMainLooper();
            messageQueue = mainLooper.myQueue();
        }
        if (nextMethod == null) {
            nextMethod = MessageQueue.class.getDeclaredMethod("next");
            nextMethod.setAccessible(true);
        }
        if (targetField == null) {
            targetField = Message.class.getDeclaredField("target");
            targetField.setAccessible(true);
        }
        // MessageQueue.next blocks until a message is due, so this call waits on an empty queue.
        // The message is then handed straight to its target Handler, bypassing Looper.loop.
        Message nextMessage = (Message) nextMethod.invoke(messageQueue);
        Handler target = (Handler) targetField.get(nextMessage);
        target.dispatchMessage(nextMessage);
        // The message is recycled here because the normal Looper loop, which would do this, is
        // bypassed. From Lollipop on, the message is still marked in use and cannot be recycled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            nextMessage.recycle();
        }
    }

    /**
     * 得到屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        // Display.getWidth and getHeight give the size available to the app, which on many devices
        // excludes the navigation bar; getNavigationBarHeight relies on that.
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth(); // 得到屏幕宽度
    }

    /**
     * 得到屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static Display getDefaultDisplay() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }


    /***
     * 删除parent 父对象中的 传入的view对象
     * @param view
     */
    public static void removeFromParent(View view) {
        // A null view, a view without a parent, or a parent that is not a ViewGroup is left alone.
        // Exceptions from removeView are printed and swallowed.
        if (view == null) return;

        try {
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof ViewGroup)) {
                return;
            }

            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查该手机是否有NavigationBar
     *
     * @param context
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, so hasNav stays false
        // unless the property below says otherwise.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        //首先检查是否有NavigationBar
        if (id > 0) {
            hasNav = rs.getBoolean(id);
        }
        try {
            //然后检查qemu.hw.mainkeys
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the class object passed as receiver is ignored. A
            // value of 1 means hardware keys and no bar, and 0 means a bar; any other value keeps
            // the resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if (navBarOverride != null) {
                //有QEMU则按QEMU指示决定是否显示
                if ("1".equals(navBarOverride))
                    hasNav = false;
                else if ("0".equals(navBarOverride))
                    hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }

    /**
     * 得到屏幕真实高度(不需要减去NavigationBar)
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        try {
            c = Class.forName("android.view.Display");
            // getRealMetrics fills in the full display size including system bars; if the
            // reflective call fails, this method returns 0.
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 得到底部Navigation Bar的高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Real height minus usable height; for example, 2340 - 2210 = 130 px.
        return getRealScreenHeight(context) - getScreenHeight();
    }

    /**
     * 得到内容区域的顶部距离
     *
     * @param activity
     */
    public static int getContentTop(Activity activity) {
        // getTop returns 0 until the content view has been laid out, so call this after the first
        // layout pass.
        return activity.getWindow().findViewById(android.R.id.content).getTop();
    }

    /**
     * 得到状态栏高度
     *
     * @param context
     */
    public static int getStatusBarHeight(Context context) {
        // -1 is returned when the internal dimension cannot be read.
        int statusBarHeight = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds the int resource id of the internal dimen. It is read as an Object
            // and parsed back to int before being resolved to pixels.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int pxToSp(float pxValue) {
        // scaledDensity includes the user's font size setting, so the same px gives fewer sp with
        // larger system text; for example, 33px at 3.3 gives 10.0 + 0.5, cast to 10sp.
        final float fontScale = MyApplication.getMyContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int spToPx(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px（像素）的单位 转成为 dp
     *
     * @param px
     */
    public static int pxToDpFloat(float px) {
        /**
         * MDPI=160
         * DEFAULT=160
         * DENSITY_HIGH=240
         * DENSITY_MEDIUM=160
         * DENSITY_TV=213
         * DENSITY_XHIGH=320
         */
        float density = getContext().getResources().getDisplayMetrics().density;
        // Takes a float but rounds like pxToDpInt; for example, 10.5px at density 1.5 gives 7.0 +
        // 0.5, cast to 7dp.
        int dpi = (int) (px / density + 0.5f);

        return dpi;
    }

    /**
     * TextView 圆角纯色背景
     *
     * @param textView
     * @param color
     */
    public static void setPillBackground(TextView textView, String color) {
        if (!TextUtils.isEmpty(color) && textView != null) {
            GradientDrawable myGrad = new GradientDrawable();
            // The radius is 4 raw pixels, not dp, so the corners look smaller on dense screens.
            myGrad.setCornerRadius(4);
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for text it cannot parse.
            myGrad.setColor(Color.parseColor(color));
            // View.setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                textView.setBackground(myGrad);
            } else {
                textView.setBackgroundDrawable(myGrad);
            }
        }
    }


    /**
     * Expects a plain digit string and shortens it by length; extra digits are cut off, not
     * rounded. For example, 1234 gives 1,234, 15999 gives 1.5万, 1234567 gives 123.4万 and 123456789
     * gives 1.2亿. Up to three digits pass unchanged. An empty string or more than ten digits gives
     * an empty string, and null throws.
     */
    public static String formatCount(String str) {
        switch (str.length()) {
            case 4:
                str = str.substring(0, 1) + "," + str.substring(1, str.length());
                break;

            case 5: // 一万
                str = str.substring(0, 1) + "." + str.substring(1, 2) + "万";
                break;

            case 6: // 十万
                str = str.substring(0, 2) + "." + str.substring(2, 3) + "万";
                break;
            case 7: // 百万
                str = str.substring(0, 3) + "." + str.substring(3, 4) + "万";
                break;
            case 8: // 千万
                str = str.substring(0, 4) + "." + str.substring(4, 5) + "万";
                break;
            case 9: // 一亿
                str = str.substring(0, 1) + "." + str.substring(1, 2) + "亿";
                break;
            case 10:// 十亿
                str = str.substring(0, 2) + "." + str.substring(2, 3) + "亿";
                break;
            case 1:
            case 2:
            case 3:
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    public static String joinLabelIds(ArrayList<VideoLabelItem> orderIds) {
        String labelId = "";
        if (orderIds != null && orderIds.size() > 0) {
            for (int i = 0; i < orderIds.size(); i++) {
                // Every id is followed by a comma, so ids 3 and 7 give "3,7," with a trailing
                // comma; null or empty input gives an empty string.
                labelId = labelId + orderIds.get(i).k_id + ",";
            }
        }
        return labelId;
    }

}
