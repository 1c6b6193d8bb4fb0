/*
 * Button that runs a 60-second countdown after a verification code is requested. startCountDown
 * disables clicks, switches the style and schedules a java.util.Timer whose task posts each tick
 * to the UI thread; there the seconds drop by one and show as text. At zero, resetState cancels
 * the timer and restores the clickable text, colour and background. Being non-clickable marks a
 * running countdown, and the timer is cancelled on detach and rescheduled on attach while seconds
 * remain.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.cmcm.cmgame.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示验证码倒计时的button
 */
public class CountDownButton extends Button {

    /** 倒计时计时器. */
    public Timer timer;

    /** 剩余秒数. */
    public int secondsLeft = 60;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 恢复初始状态. */
    public void resetState() {
        if (timer != null) {
            timer.cancel();
        }
        // Zero seconds keeps onAttachedToWindow from resuming a finished countdown.
        secondsLeft = 0;

        setClickable(true);
        setText(getContext().getString(R.string.cmgame_sdk_login_get_verify_code));
        setTextColor(ContextCompat.getColor(getContext(),R.color.cmgame_sdk_common_title));
        setBackground(ContextCompat.getDrawable(getContext(),R.drawable.cmgame_sdk_common_submit_selector));
    }

    /** 开始倒计时. */
    public void startCountDown() {
        // A running countdown leaves the button non-clickable, so repeated calls do not start a
        // second timer.
        if (!isClickable()) {
            return;
        }
        secondsLeft = 60;
        setClickable(false);
        setTextColor(Color.parseColor("#FFFFFF"));
        setBackground(ContextCompat.getDrawable(getContext(),R.drawable.cmgame_sdk_common_submit_selector_no_enable));
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        };
        // The first tick fires at once and shows 59s; the 60th, about 59 seconds later, reaches 0
        // and resets.
        timer.schedule(timerTask, 0L, 1000L);
    }

    /** 每秒更新剩余秒数. */
    public void tick() {
        // Timer tasks run on a background thread, so the view change is posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                setText(String.valueOf(secondsLeft) + "s");

                // 判断是否完成倒计时任务
                if (secondsLeft == 0) {
                    resetState();
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume a countdown that was paused while the button was detached.
        if (!isClickable() && secondsLeft > 0) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first resumed tick waits one second, so re-attaching does not drop a second at
            // once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000L, 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking while detached; secondsLeft keeps its value so attaching again can resume.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
