/*
 * Gives a project row's pen button a pressed image while it is touched. On release, the touch is
 * forwarded as a click on that row of the parent ListView.
 */
package com.peldevex.komadori.lite;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

final class EditButtonTouchListener implements View.OnTouchListener {
  final ProjectListAdapter adapter;
  private final Button editButton;
  private final ViewGroup listGroup;
  private final int position;

  EditButtonTouchListener(ProjectListAdapter projectlistadapter, Button editButton,
      ViewGroup listGroup, int position) {
    this.adapter = projectlistadapter;
    this.editButton = editButton;
    this.listGroup = listGroup;
    this.position = position;
  }

  public final boolean onTouch(View v, MotionEvent motionevent) {
    switch (motionevent.getAction()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      this.editButton.setBackgroundResource(R.drawable.pen_push);

      break;
    case MotionEvent.ACTION_UP:
      this.editButton.setBackgroundResource(R.drawable.pen);
      // The cast needs the getView parent passed by the adapter to be the ListView.
      ListView list = (ListView) this.listGroup;
      list.performItemClick(v, this.position, 0);
      break;

    // Cancel and any other action restore the normal image without clicking the row.
    default:
      this.editButton.setBackgroundResource(R.drawable.pen);
    }

    // Returning true on the down event is what keeps the move and up events of the same gesture
    // coming to this listener.
    return true;
  }
}
