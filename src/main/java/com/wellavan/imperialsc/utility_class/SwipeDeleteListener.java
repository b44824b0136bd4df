/*
 * Turns a sideways drag on a ListView row into a delete request, using state kept across the
 * events of one gesture: the down event stores the start X, the row position and the row's view,
 * and it stores the view only when the row may be deleted. Later moves use that state to start and
 * follow the swipe. The up or cancel event clears it, so each gesture must begin with a down event
 * for the moves and the release to do anything.
 */
package com.wellavan.imperialsc.utility_class;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Lets the user swipe a ListView row sideways to delete it. The row follows the finger; let go
 * past half the list's width and the callback is told the row's position, otherwise the row
 * slides back. Set it with listView.setOnTouchListener.
 */
public class SwipeDeleteListener implements View.OnTouchListener {

    /**
     * canDelete is asked once, at touch-down; onDelete always receives an array holding exactly
     * one position, the row touched at the start.
     */
    public interface DeleteCallback {
        boolean canDelete(int position);

        void onDelete(ListView listView, int[] reverseSortedPositions);
    }

    private ListView listView;
    private DeleteCallback callback;
    /**
     * Scaled for screen density; a horizontal drag must pass this many pixels before it counts as
     * a swipe.
     */
    private int touchSlop;
    private float downX;
    private int downPosition;
    /**
     * Null means the current gesture is ignored: the touch missed every row, or the callback
     * refused the row.
     */
    private View downView;
    private boolean swiping;

    public SwipeDeleteListener(ListView listView, DeleteCallback callback) {
        this.listView = listView;
        this.callback = callback;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                swiping = false;
                downView = null;
                // pointToPosition gives an adapter position, while getChildAt counts only visible
                // children, so the first visible position is subtracted: with position 10 at the
                // top, touching position 12 gives child 2.
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (downPosition != ListView.INVALID_POSITION && callback.canDelete(downPosition)) {
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                }
                // The down event is not consumed, so the list still gets it and can scroll or
                // click as usual.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (downView == null) {
                    return false;
                }
                float deltaX = event.getX() - downX;
                // Only horizontal distance is checked; with a slop of 16 px, a drag of 20 px
                // starts the swipe.
                if (!swiping && Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // the list stops treating this gesture as a tap or a scroll
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Moves are consumed once swiping, so the list does not scroll under the
                    // finger.
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downView == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                // A cancel never deletes, and neither does a swipe that ends within half the
                // width; on a 1080 px list, the finger must end more than 540 px from where it
                // went down, to either side.
                boolean delete = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) > listView.getWidth() / 2f;
                // The row is put back before the callback runs, so a view that the list reuses for
                // another row is not left shifted.
                downView.setTranslationX(0);
                downView = null;
                swiping = false;
                if (delete) {
                    callback.onDelete(listView, new int[]{downPosition});
                }
                // The up event is consumed only after a swipe, so a plain tap still reaches the
                // list as a click.
                return wasSwiping;
        }
        return false;
    }
}
