package com.peldevex.komadori.lite;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its items out side by side and scrolls horizontally. Item views are placed at
 * their position times their width and the view itself is scrolled, so getScrollX is the strip's
 * offset. Only the items in sight are added; views that leave are reused for the next item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	// Adapter position just left of the first child: child i is item leftViewIndex + 1 + i.
	int leftViewIndex = -1;
	int nextX;
	// Width of one item, set once a thumbnail has been laid out; 0 until then.
	int itemWidth;
	AdapterView.OnItemClickListener clickListener;
	AdapterView.OnItemLongClickListener longClickListener;
	AdapterView.OnItemSelectedListener selectedListener;
	private int rightViewIndex;
	private boolean dataChanged;
	private boolean userScroll;
	private ValueChangeCallback scrollChangeListener;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final DataSetObserver dataObserver = new ListViewDataObserver(this);
	private final LinkedList<View> recycledViews = new LinkedList<View>();

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new ListViewGestureListener(this));
	}

	final void bindAdapter(ListAdapter listAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = listAdapter;
		adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		bindAdapter(listAdapter);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so the item at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		scrollToX(position * itemWidth);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * The listener gets the new scroll offset, and true when a touch or fling moved the strip.
	 */
	final void setScrollChangeListener(ValueChangeCallback listener) {
		scrollChangeListener = listener;
	}

	final synchronized void scrollToX(int x) {
		scroller.forceFinished(true);
		userScroll = false;
		nextX = x;
		requestLayout();
	}

	final synchronized void reset() {
		scroller.forceFinished(true);
		userScroll = false;
		leftViewIndex = -1;
		rightViewIndex = 0;
		nextX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	final void handleDataChanged() {
		dataChanged = true;
	}

	final boolean handleDown() {
		scroller.forceFinished(true);
		userScroll = true;
		return true;
	}

	final boolean handleFling(float velocityX) {
		synchronized (this) {
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX(), 0, 0);
		}
		requestLayout();
		return true;
	}

	private int maxX() {
		return Math.max(0, itemWidth * adapter.getCount() - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onValueChanged(l, userScroll);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// Every item in sight is bound again.
			dataChanged = false;
			while (getChildCount() > 0) {
				recycle(0);
			}
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX >= maxX()) {
			nextX = maxX();
			scroller.forceFinished(true);
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		// drop the items out of sight
		while (getChildCount() > 0 && getChildAt(0).getRight() <= nextX) {
			recycle(0);
			leftViewIndex++;
		}
		while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= nextX + getWidth()) {
			recycle(getChildCount() - 1);
			rightViewIndex--;
		}
		if (getChildCount() == 0) {
			int first = itemWidth > 0 ? nextX / itemWidth : 0;
			leftViewIndex = first - 1;
			rightViewIndex = first;
		}
		// fill the right side, then the left side
		int rightEdge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : rightViewIndex * itemWidth;
		while (rightEdge < nextX + getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
			addAndMeasure(child, -1);
			child.layout(rightEdge, 0, rightEdge + child.getMeasuredWidth(), child.getMeasuredHeight());
			rightEdge += child.getMeasuredWidth();
			rightViewIndex++;
		}
		int leftEdge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
		while (leftEdge > nextX && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
			addAndMeasure(child, 0);
			child.layout(leftEdge - child.getMeasuredWidth(), 0, leftEdge, child.getMeasuredHeight());
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
		}
		scrollTo(nextX, 0);
		if (!scroller.isFinished()) {
			post(new ListViewLayoutRunnable(this));
		}
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		recycledViews.offer(child);
	}

	private void addAndMeasure(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
	}
}
