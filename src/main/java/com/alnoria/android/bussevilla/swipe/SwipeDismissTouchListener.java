/*
 * Tracks one touch sequence at a time. ACTION_DOWN picks the row under the finger through
 * startSwipe, and each ACTION_MOVE drags that row once the finger passes the slop. ACTION_UP hands
 * the outcome to endSwipe, and ACTION_CANCEL slides the row back. The fields from downX to
 * downPosition are shared by these steps, and a non-null velocityTracker marks that a row is being
 * tracked. resetSwipe clears them after every up or cancel. The paused flag only changes if the
 * listener from makeScrollListener is set on the same list.
 */
package com.alnoria.android.bussevilla.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped sideways. A row moved past a third of the list width, or
 * flung, slides out and is handed to the DismissCallback; any other row slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    private ListView listView;
    private DismissCallback callback;
    private int slop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationTime;

    private float downX;
    private boolean swiping;
    private boolean paused;
    private VelocityTracker velocityTracker;
    private View downView;
    private int downPosition;

    public SwipeDismissTouchListener(ListView listView, DismissCallback callback) {
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        this.listView = listView;
        this.callback = callback;
        slop = configuration.getScaledTouchSlop();
        // The minimum fling speed is sixteen times the system value, so a row short of a third of
        // the width needs a fast flick to be dismissed.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = listView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Swiping is paused while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // paused is true only while the user drags the list; idle or fling states let
                // swipes start again.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!paused) {
                    startSwipe(event);
                }
                // Returning false lets the list still receive the press, so rows stay clickable
                // until a swipe begins.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A null tracker means no row was picked on the down event, so the move is left to
                // the list.
                if (velocityTracker == null || paused) {
                    break;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                if (!swiping && Math.abs(deltaX) > slop) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list must drop the press it started, or it would see a click.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Alpha falls from 1 to 0 over half the list width: for a 600 pixel list, a
                    // 150 pixel drag gives 1 - 2*150/600 = 0.5.
                    downView.setAlpha(Math.max(0f,
                            Math.min(1f, 1f - 2f * Math.abs(deltaX) / listView.getWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    break;
                }
                endSwipe(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    break;
                }
                if (swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime)
                            .setListener(null);
                }
                resetSwipe();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Finds the row under the finger and starts tracking it if the callback allows it.
     */
    private void startSwipe(MotionEvent event) {
        Rect rect = new Rect();
        int[] listPosition = new int[2];
        listView.getLocationOnScreen(listPosition);
        // Raw coordinates are on screen while hit rects are relative to the list, so the list's
        // screen offset is subtracted.
        int x = (int) event.getRawX() - listPosition[0];
        int y = (int) event.getRawY() - listPosition[1];
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                int position = listView.getPositionForView(child);
                if (callback.canSelect(position)) {
                    downView = child;
                    downPosition = position;
                    downX = event.getRawX();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // The loop stops at the first row hit even when the callback refuses it, leaving
                // velocityTracker null so the later events of this touch are ignored.
                break;
            }
        }
    }

    /**
     * Slides the row out and dismisses it, or slides it back.
     */
    private void endSwipe(MotionEvent event) {
        float deltaX = event.getRawX() - downX;
        velocityTracker.addMovement(event);
        // Units of 1000 give pixels per second, the unit of the ViewConfiguration fling limits.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        float absVelocityX = Math.abs(velocityX);
        boolean dismiss = false;
        boolean dismissRight = false;
        // Distance is checked before speed, using integer division: in a 900 pixel list a drag of
        // 320 pixels passes 300 and dismisses toward the drag, whatever the velocity.
        if (swiping && Math.abs(deltaX) > listView.getWidth() / 3) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (swiping && absVelocityX >= minFlingVelocity && absVelocityX <= maxFlingVelocity
                && (velocityX > 0) == (deltaX > 0)) {
            // A fling counts only within the speed limits and in the same direction as the drag,
            // so flicking back toward the start does not dismiss.
            dismiss = true;
            dismissRight = velocityX > 0;
        }
        if (dismiss) {
            // These are copied into finals because resetSwipe below clears downView and
            // downPosition before the animation ends.
            final View dismissView = downView;
            final int dismissPosition = downPosition;
            dismissView.animate()
                    .translationX(dismissRight ? listView.getWidth() : -listView.getWidth())
                    .alpha(0).setDuration(animationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener is removed so later animations on the recycled view do
                            // not call deleteSelected again.
                            dismissView.animate().setListener(null);
                            callback.deleteSelected(listView, new int[] { dismissPosition });
                            // The row view is recycled for another item, so it is put back.
                            dismissView.setTranslationX(0);
                            dismissView.setAlpha(1);
                        }
                    });
        } else if (swiping) {
            downView.animate().translationX(0).alpha(1).setDuration(animationTime)
                    .setListener(null);
        }
        // resetSwipe runs at once, not at animation end, so a new touch can start while the row is
        // still sliding out.
        resetSwipe();
    }

    private void resetSwipe() {
        velocityTracker.recycle();
        velocityTracker = null;
        downX = 0;
        downView = null;
        downPosition = AbsListView.INVALID_POSITION;
        swiping = false;
    }
}
