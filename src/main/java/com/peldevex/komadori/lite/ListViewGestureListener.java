/*
 * Turns gestures on the HorizontalListView into scrolling and item callbacks. Down and fling go to
 * the list view's handlers, scrolling shifts nextX, and taps and long presses are matched to the
 * child under the finger. A child at index i maps to adapter position leftViewIndex + 1 + i, so
 * with leftViewIndex 4 the third child, i = 2, is position 7.
 */
package com.peldevex.komadori.lite;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final HorizontalListView listView;
    
    ListViewGestureListener(final HorizontalListView horizontalListView) {
        super();
        this.listView = horizontalListView;
    }
    
    // Whether the event's screen position lies inside the view's on-screen bounds.
    private static boolean isTouchInView(final MotionEvent motionEvent, final View view) {
        final Rect rect = new Rect();
        final int[] array = new int[2];
        view.getLocationOnScreen(array);
        final int left = array[0];
        final int width = view.getWidth();
        final int top = array[1];
        // Both the rect and the event use screen coordinates, so a view at (100, 50) of size 80 by
        // 120 gives the rect 100,50 to 180,170. Rect.contains excludes the right and bottom edges.
        rect.set(left, top, width + left, view.getHeight() + top);
        return rect.contains((int)motionEvent.getRawX(), (int)motionEvent.getRawY());
    }
    
    public final boolean onDown(final MotionEvent motionEvent) {
        return this.listView.handleDown();
    }
    
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
        return this.listView.handleFling(velocityX);
    }
    
    public final void onLongPress(final MotionEvent motionEvent) {
        // The loop stops at the first child containing the touch, and a press outside every child
        // does nothing.
        for (int childCount = this.listView.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = this.listView.getChildAt(i);
            if (isTouchInView(motionEvent, child)) {
                if (this.listView.longClickListener != null) {
                    this.listView.longClickListener.onItemLongClick(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(i + (this.listView.leftViewIndex + 1)));
                }
                return;
            }
        }
    }
    
    public final boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float distanceX, final float distanceY) {
        synchronized (this.listView) {
            // nextX is updated under the list view's lock, the one ListViewDataObserver also
            // takes. Dragging left gives a positive distanceX and raises nextX.
            this.listView.nextX += (int)distanceX;
        }
        this.listView.requestLayout();
        return true;
    }
    
    public final boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        // The click listener is called before the selected listener, both with the same position
        // and id. The tap is reported as handled even when no child is hit.
        for (int i = 0; i < this.listView.getChildCount(); ++i) {
            final View child = this.listView.getChildAt(i);
            if (isTouchInView(motionEvent, child)) {
                if (this.listView.clickListener != null) {
                    this.listView.clickListener.onItemClick(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
                }
                if (this.listView.selectedListener != null) {
                    this.listView.selectedListener.onItemSelected(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
                }
                return true;
            }
        }
        return true;
    }
}
