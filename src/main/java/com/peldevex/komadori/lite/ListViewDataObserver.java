/*
 * Relays adapter notifications to the HorizontalListView. A change runs handleDataChanged under
 * the list view's lock, the same lock onScroll takes, and an invalidation resets the view; both
 * cases then redraw and lay out again.
 */
package com.peldevex.komadori.lite;

import android.database.DataSetObserver;

final class ListViewDataObserver extends DataSetObserver
{
    final HorizontalListView listView;
    
    ListViewDataObserver(final HorizontalListView horizontalListView) {
        super();
        this.listView = horizontalListView;
    }
    
    public final void onChanged() {
        synchronized (this.listView) {
            this.listView.handleDataChanged();
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }
    
    public final void onInvalidated() {
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
