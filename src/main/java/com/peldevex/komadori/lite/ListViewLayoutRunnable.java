/*
 * Wraps a layout request on the HorizontalListView in a Runnable so it can be queued and run
 * later.
 */
package com.peldevex.komadori.lite;

final class ListViewLayoutRunnable implements Runnable
{
    final HorizontalListView listView;
    
    ListViewLayoutRunnable(final HorizontalListView horizontalListView) {
        this.listView = horizontalListView;
    }
    
    @Override
    public final void run() {
        this.listView.requestLayout();
    }
}
