/*
 * Animates a target View's scrollX and scrollY along a path picked by mode, between 0 and
 * distanceX or distanceY, at a fixed pixel speed. configure, setMode and setDistance go through
 * rebuild. It makes a fresh sequential AnimatorSet, records each segment's pixel length in
 * durations, attaches repeatListener, then reapplies the stored listener, speed, delay, repeat
 * count and interpolator. Repeats come from repeatListener restarting the whole set after each
 * end, counting down remainingRepeats unless repeatForever is set. The inner Builder composes a
 * custom sequence that play() swaps in.
 */
package com.zendalia.wzry.ui.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ScrollAnimator {

    public static final int MODE_COMBINED = 0; // 组合动画

    public static final int MODE_HORIZONTAL = 1; // 纯水平滚动

    public static final int MODE_VERTICAL = 2; // 纯竖直滚动

    public static final int MODE_DIAGONAL = 3; // 斜角滚动

    public static final int MODE_NONE = -1; // 不滚动

    private View  target;

    private float distanceX;

    private float distanceY;

    /**
     * Pixels per second; toDuration uses it to turn each segment length into milliseconds.
     */
    private int   speed;

    private long  startDelay;

    private int   mode;

    private AnimatorSet  animatorSet;

    private Interpolator interpolator;

    private int repeatCount = -1;

    private boolean repeatForever = true;

    private int remainingRepeats;

    private Animator.AnimatorListener userListener;

    /**
     * Set by start and cleared by stop; posted restarts check it so nothing replays after stop.
     */
    private boolean running;

    /**
     * Segment lengths in pixels, one per child animator in play order; setSpeed matches them to
     * getChildAnimations by index, so the two must stay in step.
     */
    private ArrayList<Float> durations;

    /**
     * The set has no child animations and mode keeps its default 0 until configure or Builder.play
     * fills it.
     */
    public ScrollAnimator(View target) {
        this.speed = 50;

        this.startDelay = 0;
        this.target = target;
        this.running = false;
        this.animatorSet = new AnimatorSet();
        this.durations = new ArrayList<Float>();
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    public ScrollAnimator(View view, int mode, float distanceX, float distanceY) {
        this(view);
        configure(mode, distanceX, distanceY);
    }

    private void rebuild() {
        buildAnimators();
        attachRepeatListener();
        applyConfig();

    }

    private void buildAnimators() {
        AnimatorSet set = new AnimatorSet();
        durations.clear();
        // MODE_NONE or any other value leaves the set empty.
        switch (mode) {
        case MODE_HORIZONTAL:
            set.playSequentially(createScrollXAnimator(0, distanceX), createScrollXAnimator(distanceX, 0));
            break;
        case MODE_VERTICAL:
            set.playSequentially(createScrollYAnimator(0, distanceY), createScrollYAnimator(distanceY, 0));
            break;
        // With dX and dY the path goes down to (0,dY), diagonally to (dX,0), left to (0,0),
        // diagonally to (dX,dY), left to (0,dY) and up to (0,0), so each loop starts where the
        // last ended.
        case MODE_COMBINED:
            set.playSequentially(createScrollYAnimator(0, distanceY), createDiagonalAnimator(0, distanceX, distanceY, 0), createScrollXAnimator(distanceX, 0), createDiagonalAnimator(0, distanceX, 0, distanceY), createScrollXAnimator(distanceX, 0),
                    createScrollYAnimator(distanceY, 0));

            break;
        case MODE_DIAGONAL:
            set.playSequentially(createDiagonalAnimator(0, distanceX, 0, distanceY), createDiagonalAnimator(distanceX, 0, distanceY, 0));
            break;
        }

        // Listeners come off before stop ends the old set, so its end callback neither restarts it
        // through repeatListener nor reaches the user's listener.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            stop();
        }
        animatorSet = set;
    }

    /**
     * The user listener and settings were tied to the old set and must be put on the new one;
     * setSpeed relies on the durations buildAnimators just filled.
     */
    private void applyConfig() {
        setAnimatorListener(userListener);
        setSpeed(speed);
        setStartDelay(startDelay);
        setRepeatCount(repeatCount);
        setInterpolator(interpolator);
    }

    private void attachRepeatListener() {
        animatorSet.addListener(repeatListener);
    }

    public void configure(int mode, float distanceX, float distanceY) {
        this.mode = mode;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        rebuild();
    }

    public void setMode(int mode) {
        configure(mode, this.distanceX, this.distanceY);
    }

    public void setDistance(float distanceX, float distanceY) {
        configure(mode, distanceX, distanceY);
    }

    /**
     * Removing before adding keeps repeatListener attached once, even after cancel or stop took it
     * off or when start is called twice.
     */
    public void start() {
        if (mode != MODE_NONE) {
            running = true;
            animatorSet.removeListener(repeatListener);
            attachRepeatListener();
            // repeatCount counts total plays: with 3, repeatListener drops the count to 2 and 1
            // and restarts each time, then stops at 0, giving three plays; 0 or 1 give one play.
            if (!repeatForever) {
                remainingRepeats = repeatCount;
            }
            animatorSet.start();
        }
    }

    /**
     * Taking repeatListener off first keeps the cancel's end callback from restarting the set.
     */
    public void cancel() {
        if (running) {
            animatorSet.removeListener(repeatListener);
            animatorSet.cancel();
        }
    }

    /**
     * Animator pause and resume exist from KitKat on; on older versions both calls do nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animatorSet.isStarted()) {
                animatorSet.pause();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animatorSet.isPaused()) {
                animatorSet.resume();
            }
        }
    }

    /**
     * end() jumps the children to their final values, so with the built-in modes each animated
     * axis finishes at 0.
     */
    public void stop() {
        running = false;
        animatorSet.removeListener(repeatListener);
        animatorSet.end();
        target.clearAnimation();
    }

    /**
     * A negative value only switches to looping forever and leaves the stored repeatCount as it
     * was.
     */
    public void setRepeatCount(int repeatCount) {
        if (repeatCount < 0) {
            this.repeatForever = true;
        } else {
            this.repeatCount = repeatCount;
            this.remainingRepeats = this.repeatCount;
            this.repeatForever = false;
        }
    }

    public Builder createBuilder() {
        return new Builder();
    }

    /**
     * Restarts are posted to the view's queue so they run after the set has finished dispatching
     * its end, not from inside that callback.
     */
    private Animator.AnimatorListener repeatListener = new AnimatorListenerAdapter() {

        public void onAnimationEnd(final Animator animation) {
            target.post(new Runnable() {

                public void run() {
                    if (!running) {
                        return;
                    }

                    // userListener is attached to the set too, so it sees onAnimationEnd every
                    // pass and onAnimationRepeat only when a restart follows.
                    if (repeatForever) {
                        animatorSet.start();
                        if (userListener != null) {
                            userListener.onAnimationRepeat(animation);
                        }
                    } else {
                        remainingRepeats--;
                        if (remainingRepeats > 0) {
                            animatorSet.start();
                            if (userListener != null) {
                                userListener.onAnimationRepeat(animation);
                            }
                        }
                    }

                }
            });
        }
    };

    /**
     * rebuild returns to the mode-based path, dropping any sequence set up by a Builder.
     */
    public void restart() {
        rebuild();
        start();
    }

    public int getMode() {
        return mode;
    }

    public int getRemainingRepeats() {
        return repeatForever ? -1 : remainingRepeats;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        animatorSet.setInterpolator(interpolator);
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        animatorSet.setStartDelay(startDelay);
    }

    /**
     * Speed should be positive; each child gets toDuration of the length stored at the same index
     * in durations.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        List<Animator> animators = animatorSet.getChildAnimations();
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).setDuration(toDuration(durations.get(i)));
        }
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        removeAnimatorListener();

        if (listener != null) {
            this.userListener = listener;
            animatorSet.addListener(userListener);
        }
    }

    public void removeAnimatorListener() {
        if (userListener != null) {
            animatorSet.removeListener(userListener);
            userListener = null;
        }
    }

    /**
     * For example 200 pixels at speed 50 gives 200 / 50 * 1000 = 4000 ms.
     */
    private long toDuration(float distance) {
        return (long) (distance / speed * 1000.0f);
    }

    private ObjectAnimator createScrollXAnimator(float xFrom, float xTo) {
        // Called while building playSequentially's arguments, which Java evaluates left to right,
        // so entries land in child order.
        durations.add(Math.abs(xFrom - xTo));
        return createIntAnimator("scrollX", xFrom, xTo);
    }

    private ObjectAnimator createScrollYAnimator(float yFrom, float yTo) {
        durations.add(Math.abs(yFrom - yTo));
        return createIntAnimator("scrollY", yFrom, yTo);
    }

    private ObjectAnimator createDiagonalAnimator(float xFrom, float xTo, float yFrom, float yTo) {
        // Duration uses the straight-line length: offsets 30 and 40 give 50 pixels, which is 1000
        // ms at speed 50.
        float dist = hypot(Math.abs(xFrom - xTo), Math.abs(yFrom - yTo));
        durations.add(dist);
        PropertyValuesHolder xHolder = createValuesHolder("scrollX", xFrom, xTo);
        PropertyValuesHolder yHolder = createValuesHolder("scrollY", yFrom, yTo);
        // Both holders sit on one animator, so x and y move together over one duration.
        return ObjectAnimator.ofPropertyValuesHolder(target, xHolder, yHolder);
    }

    private ObjectAnimator createIntAnimator(String propertyName, float from, float to) {
        return ObjectAnimator.ofInt(target, propertyName, (int) from, (int) to);
    }

    private PropertyValuesHolder createValuesHolder(String propertyName, float from, float to) {
        return PropertyValuesHolder.ofInt(propertyName, (int) from, (int) to);
    }

    /**
     * As an inner class it reads the outer distanceX and distanceY when each move is called and
     * appends to the shared durations.
     */
    public class Builder {

        private ArrayList<Animator> animators;

        private Builder() {
            animators = new ArrayList<Animator>();
            // Call play before setSpeed once a Builder exists, since durations then describes the
            // builder's moves rather than the running set.
            durations.clear();
        }

        public Builder moveRight() {
            animators.add(createScrollXAnimator(0, distanceX));
            return this;
        }

        public Builder moveLeft() {
            animators.add(createScrollXAnimator(distanceX, 0));
            return this;
        }

        public Builder moveDown() {
            animators.add(createScrollYAnimator(0, distanceY));
            return this;
        }

        public Builder moveUp() {
            animators.add(createScrollYAnimator(distanceY, 0));
            return this;
        }

        public Builder moveRightDown() {
            animators.add(createDiagonalAnimator(0, distanceX, 0, distanceY));
            return this;
        }

        public Builder moveLeftDown() {
            animators.add(createDiagonalAnimator(distanceX, 0, 0, distanceY));
            return this;
        }

        public Builder moveRightUp() {
            animators.add(createDiagonalAnimator(0, distanceX, distanceY, 0));
            return this;
        }

        public Builder moveLeftUp() {
            animators.add(createDiagonalAnimator(distanceX, 0, distanceY, 0));
            return this;
        }

        /**
         * Tears down the old set the way buildAnimators does, then wraps the collected moves and
         * runs the same attach, config and start steps as rebuild.
         */
        public void play() {
            animatorSet.removeAllListeners();
            stop();
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animators);

            attachRepeatListener();
            applyConfig();
            start();
        }
    }

    private static float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

}
