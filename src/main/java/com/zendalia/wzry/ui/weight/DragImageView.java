/*
 * An image view the user can drag around the screen, which snaps to the nearer side edge on
 * release. onDraw records the screen and view sizes. onTouchEvent then uses them to keep the view
 * on screen while it moves and to pick the edge. A touch that moves no more than 2 px is passed on
 * to ImageView, so taps still work.
 */
package com.zendalia.wzry.ui.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;

public class DragImageView extends ImageView {

    public int screenWidth, screenHeight;
    public float touchOffsetX, touchOffsetY;
    public int viewWidth, viewHeight;
    /**
     * These hold the raw screen position at ACTION_DOWN, which ACTION_UP compares against to tell
     * a drag from a tap.
     */
    public int touchDownRawX, touchDownRawY;

    public static int getScreenWidth() {
        return MyApplication.getMyContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApplication.getMyContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        screenWidth = getScreenWidth();//获取屏幕的宽度
        screenHeight = getScreenHeight();//获取屏幕的高度
        viewWidth = canvas.getWidth();//通过画布得到自己的宽度
        viewHeight = canvas.getHeight();//通过画布得到自己的高度
    }

    /**
     *
     * @return 返回值为true的表示消费了这次事件，不再向下派发；返回值为false的表示事件继续派发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchRawX = (int) event.getRawX();
        int touchRawY = (int) event.getRawY();
        boolean consumed = false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                clearAnimation();//当按下的时候找到imageView的动画效果，并清除
                touchDownRawX = touchRawX;
                touchDownRawY = touchRawY;
                touchOffsetX = event.getX();//记录当前X轴方向的偏移量
                touchOffsetY = event.getY();//记录当前Y轴方向的偏移量
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Subtracting the finger's offset inside the view keeps that point under the
                // finger. For example, with screen 1080, view 200, raw x 1050 and offset 50, x is
                // 1000, which is then clamped to 880.
                float x = event.getRawX() - touchOffsetX;//控件移动的x坐标
                float y = event.getRawY() - touchOffsetY;//控件移动的y坐标
                if (x < 0) {
                    x = 0;//防止拖拽拖到屏幕边缘外
                } else if (x + viewWidth > screenWidth) {
                    x = screenWidth - viewWidth;//防止拖拽拖到屏幕边缘外
                }
                if (y < 0) {
                    y = 0;//防止拖拽拖到屏幕边缘外
                } else if (y + viewHeight > screenHeight) {
                    y = screenHeight - viewHeight;//防止拖拽拖到屏幕边缘外
                }
                setY(y);//设置当前控件的Y轴坐标
                setX(x);//设置当前控件的×轴坐标
                break;
            }
            case MotionEvent.ACTION_UP:

                // A move of more than 2 px on either axis counts as a drag, which is consumed and
                // snapped; otherwise the event goes to ImageView.
                if (Math.abs(touchRawX - touchDownRawX) > 2 || Math.abs(touchRawY - touchDownRawY) > 2) {
                    consumed = true;//表示消费了这次事件，不再向下派发
                    // This compares the view's centre with the screen's centre. For example, x 700
                    // and width 200 give 800, which is above 540 on a 1080 screen, so the view
                    // slides by 180 to end at 880.
                    if (getX() + viewWidth / 2 > screenWidth / 2) {//获取到view在屏幕的位置
                        //靠右
                        animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).xBy(screenWidth - viewWidth - getX()).start();
                    } else {
                        //靠左边
                        animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).x(0).start();
                    }
                } else {
                    consumed = false;
                }
                break;
            default:
                break;

        }

        // DOWN and MOVE always take ImageView's result, and so do small releases.
        return consumed ? consumed : super.onTouchEvent(event);
    }

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
