package io.android.textory.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import io.android.textory.util2.CommonUtils;

/**
 * draggable 레이아웃 이벤트 처리
 */
public class CallPopupViewGroup extends FrameLayout {
    /**
     * Listens for dragging events.
     */
    public interface DragListener {

        /**
         * Some dragging has occurred.
         *
         * @param dx The raw x offset from the drag start x.
         * @param dy The raw y offset from the drag start y, minus the status bar height.
         */
        void onDrag(float dx, float dy);

        /**
         * Listens for a drag end event.
         *
         * @param dx The raw x offset from the drag start x.
         * @param dy The raw y offset from the drag start y, minus the status bar height.
         */
        void onDragEnd(float dx, float dy);
    }

    /**
     * Distance in pixels a touch must move from the down point before it counts as a drag; filled
     * from the platform's density-scaled slop by every constructor.
     */
    private float touchSlop;
    private float touchDownX;
    private float touchDownY;
    private float startX;
    private float startY;
    private boolean dragging;
    /**
     * Decided again on each ACTION_DOWN; while false, moves never start a drag and no listener is
     * called.
     */
    private boolean dragEnabled = false;

    private CallPopupViewGroup.DragListener dragListener;

    public CallPopupViewGroup(Context context) {
        super(context);
        initTouchSlop();
    }

    public CallPopupViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public CallPopupViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Begin dragging to the newly offset values.
     *
     * @return Start x offset.
     */
    public float getStartX() {
        return startX;
    }

    /**
     * Begin dragging to the newly offset values.
     *
     * @return Start y offset.
     */
    public float getStartY() {
        return startY;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if(!dragEnabled){
                    break;
                }
                float x = event.getX();
                float y = event.getY();

                // Straight-line distance from the down point, for example dx 6 and dy 8 give 10.
                float dist = (float)Math.hypot(Math.abs(x-touchDownX), Math.abs(y-touchDownY));

                // Returning true takes the rest of the gesture away from children; they get
                // ACTION_CANCEL and later events go to onTouchEvent. The start point is where the
                // slop was crossed, in view-local coordinates.
                if (dist > touchSlop) {
                    dragging = true;
                    startX = x;
                    startY = y;
                    return true;
                }

                break;
            }
            // Drag is allowed only when the touch begins above the bottom 302dp. Example: height
            // 800px and 302dp = 604px allows touches with y < 196. A view shorter than 302dp
            // always allows drag.
            case MotionEvent.ACTION_DOWN:{
                touchDownX = event.getX();
                touchDownY = event.getY();
                startX = touchDownX;
                startY = touchDownY;

                // 하단 302dp 영역 밖에서 시작한 터치만 드래그 허용
                dragEnabled = getMeasuredHeight() - CommonUtils.dipToPx(getContext(), 302.0F) < 0 || touchDownY < getMeasuredHeight() - CommonUtils.dipToPx(getContext(), 302.0F);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
            }
        }



        // Children keep receiving events until the slop is crossed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if(!dragEnabled){
                    break;
                }
                float x = event.getX();
                float y = event.getY();

                float dist = (float)Math.hypot(Math.abs(x-touchDownX), Math.abs(y-touchDownY));

                // Reached when no child consumed the down event, so the slop check is repeated
                // here.
                if (!dragging && dist > touchSlop) {
                    dragging = true;
                    startX = x;
                    startY = y;
                }

                if (dragging && dragListener != null) {
                    // Raw screen position minus the local start point, for example rawX 500 and
                    // startX 120 give dx 380. The status bar height is also taken off y.
                    dragListener.onDrag(event.getRawX() - startX, event.getRawY() - startY - CommonUtils.getStatusBarHeight());
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A gesture that began in the bottom area ends without onDragEnd.
                if(!dragEnabled){
                    break;
                }
                dragging = false;

                float x = event.getX();
                float y = event.getY();

                float dist = (float)Math.hypot(Math.abs(x-touchDownX), Math.abs(y-touchDownY));

                if (dragListener != null) {
                    // Called on every up or cancel of an enabled gesture, whether or not the slop
                    // was ever crossed.
                    dragListener.onDragEnd(event.getRawX() - startX, event.getRawY() - startY - CommonUtils.getStatusBarHeight());
                }

                break;
            }
        }


        // Always consumes, so this view keeps getting the whole gesture after a down it received.
        return true;
    }

    /**
     * Set the drag listener for this view group.
     *
     * @param dragListener The drag listener for this view group.
     */
    public void setOnDragListener(CallPopupViewGroup.DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
