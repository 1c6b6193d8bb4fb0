/*
 * Container with a draggable floating button that snaps to the nearer screen side and opens a
 * popup menu on tap. ViewDragHelper moves the button within padding bounds; on release dock
 * compares the button's centre with half the screen width, stores the target in position and
 * settles there, and computeScroll drives the animation. Touches are taken only when they hit the
 * button, and an ACTION_UP within touch slop of the down point counts as a tap that shows a
 * ClickMenuPopup beside it. onLayout reapplies the saved position so a relayout keeps the docked
 * spot.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;
import androidx.customview.widget.ViewDragHelper;

import sdk.game.core.util.DisplayUtils;
import sdk.game.core.util.CmGameScreenUtils;
import sdk.game.core.GameMenu.ClickMenuPopup;
import sdk.game.core.GameMenu.ClickMenuPopup.ClickItemListener;

import com.cmcm.cmgame.R;

/**
 * 浮标框
 */
public class FloatMenuView extends FrameLayout {

    public ViewDragHelper dragHelper;
    public View menuView;
    /**
     * Docked top-left corner of the button in this view's coordinates; (0,0) is treated by
     * onLayout as not yet moved.
     */
    public Point position = new Point();
    public ClickItemListener clickListener;
    public ClickMenuPopup menuPopup;
    /**
     * Down point of the current gesture, compared with the up point to detect a tap.
     */
    public float downX;
    public float downY;
    public int touchSlop;
    /**
     * Whether the popup was already showing at ACTION_DOWN, so a tap begun while it is showing
     * does not open another one.
     */
    public boolean popupShowing = false;

    public FloatMenuView(@NonNull Context context) {
        super(context);
        init();
    }

    public FloatMenuView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatMenuView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_float_menu, this, true);
        // System distance in pixels below which finger movement still counts as a tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the menu button can be captured and dragged.
                return child == menuView;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                int minX = getPaddingLeft();
                // With width 1080, button 150 and no padding or offset, a left of -20 becomes 0
                // and a left of 1000 becomes 930.
                int maxX = getWidth() - menuView.getWidth() - getRightPaddingOffset();
                return Math.min(Math.max(left, minX), maxX);
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                int minY = getPaddingTop();
                // Same clamp vertically, keeping the button fully inside the top and bottom
                // padding.
                int maxY = getHeight() - menuView.getHeight() - getPaddingBottom();
                return Math.min(Math.max(top, minY), maxY);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                if (releasedChild == menuView) {
                    dock(new DockListener() {
                        @Override
                        public void onDockedRight() {
                            // The right edge is taken from the screen width, not this view's
                            // width.
                            position.x = DisplayUtils.getScreenWidth(getContext()) - menuView.getWidth();
                            // The vertical position stays where the button was released.
                            position.y = (int) menuView.getY();
                        }

                        @Override
                        public void onDockedLeft() {
                            position.x = 0;
                            position.y = (int) menuView.getY();
                        }
                    });
                    // Starts the settle animation; invalidate triggers computeScroll, which
                    // carries it on.
                    dragHelper.settleCapturedViewAt(position.x, position.y);
                    invalidate();
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once inflation finishes; the drag callbacks, hit test and layout all read
        // menuView.
        menuView = findViewById(R.id.menu_view);
    }

    @Override
    public void computeScroll() {
        // Each call moves the button one step; invalidating requests the next frame until settling
        // ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only touches on the button, leaving the rest to normal dispatch.
        boolean hitTest = hitTestMenu(event.getX(), event.getY());
        return hitTest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Returning true only when the down lands on the button keeps the rest of that gesture
            // coming here.
            result = hitTestMenu(downX, downY);
            if (menuPopup != null && menuPopup.isShowing()) {
                popupShowing = true;
            } else {
                popupShowing = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // With a slop of 24 px, moving 10 px and 5 px is a tap; moving 30 px sideways is not,
            // and the drag docks through onViewReleased instead.
            if (Math.abs(event.getX() - downX) < touchSlop
                && Math.abs(event.getY() - downY) < touchSlop) {
                showPopup();
            }
        }
        // Every event also goes to the drag helper, so taps and drags share one event stream.
        dragHelper.processTouchEvent(event);
        return result;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Once moved, the button is put back at its docked spot on every layout; before that, it
        // is shifted left by the screen layout offset unless that offset is ignored.
        if (position.x > 0 || position.y > 0) {
            menuView.layout(position.x, position.y, position.x + menuView.getWidth(),
                    position.y + menuView.getHeight());
        } else {
            if (!CmGameScreenUtils.isLayoutOffsetIgnored(getContext())) {
                int off = CmGameScreenUtils.getLayoutOffset(getContext());
                menuView.layout(menuView.getLeft() - off, menuView.getTop(), menuView.getRight() - off, menuView.getBottom());
            }
        }
    }

    /**
     * 弹出菜单
     */
    private void showPopup() {
        // The popup's side follows the button's docked side.
        dock(new DockListener() {
            @Override
            public void onDockedRight() {
                showPopupOnSide(false);
            }

            @Override
            public void onDockedLeft() {
                showPopupOnSide(true);
            }
        });
    }

    private void showPopupOnSide(boolean showAtLeft) {
        if (popupShowing) {
            return;
        }
        menuPopup = new ClickMenuPopup(getContext());
        menuPopup.prepare();
        int popupHeight = menuPopup.getPopupHeight();
        int yOffset = menuView.getHeight();

        // Centres the popup on the button: with a button height of 150 and popup height 300, top
        // is -(150 + 75) = -225, placing the popup's top 75 px above the button's top.
        int top = (int) ((menuView.getHeight() + (popupHeight - yOffset) / 2f) * -1);
        int left;
        int arrowDirection;
        // Docked left uses no horizontal offset and arrow 2; docked right moves it left by the
        // button and popup widths and uses arrow 1.
        if (showAtLeft) {
            left = 0;
            arrowDirection = 2;
        } else {
            int popupWidth = menuPopup.getPopupWidth();
            left = (menuView.getWidth() + popupWidth) * -1;
            arrowDirection = 1;
        }
        // A new popup is built on every tap, so the listener must be handed to each one.
        menuPopup.setClickItemListener(clickListener);
        PopupWindowCompat.showAsDropDown(menuPopup, menuView, left, top, Gravity.END);
        menuPopup.setArrowDirection(arrowDirection);
    }

    /**
     * 停靠到最近的一侧
     */
    private void dock(DockListener listener) {
        // With screen width 1080 and a 150 px button at x 600, the centre is 675, above 540, so it
        // docks right.
        float menuViewCenter = menuView.getX() + menuView.getWidth() / 2f;
        // 屏幕宽度
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // 靠右停靠
        if (menuViewCenter > screenWidth / 2f) {
            listener.onDockedRight();
        } else {
            listener.onDockedLeft();
        }
    }

    /**
     * 判断触点是否落在菜单上
     */
    private boolean hitTestMenu(float x, float y) {
        float startX = menuView.getX();
        float startY = menuView.getY();

        float maxX = startX + menuView.getWidth();
        float maxY = startY + menuView.getHeight();

        // Strict bounds, so a touch exactly on an edge misses.
        return x > startX && x < maxX && y > startY && y < maxY;
    }

    public void setClickItemListener(ClickItemListener listener) {
        // Stored here and handed to each popup when it is built, so a new listener applies from
        // the next popup on.
        this.clickListener = listener;
    }

    /**
     * 停靠监听
     */
    public interface DockListener {
        /**
         * 停靠在右侧
         */
        void onDockedRight();

        /**
         * 停靠在左侧
         */
        void onDockedLeft();
    }
}
