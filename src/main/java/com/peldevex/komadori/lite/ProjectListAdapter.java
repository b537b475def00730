/*
 * Fills project list rows from ProjectItem objects with three text lines, a thumbnail and a pen
 * button. The thumbnail is decoded from thumbPath when that file exists and external storage is
 * readable. The pen button turns a touch into a click on the row.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public final class ProjectListAdapter extends ArrayAdapter {
  private Context context;
  private LayoutInflater inflater;

  public ProjectListAdapter(Context _context, List list) {
    super(_context, R.layout.project_list_item, list);
    this.inflater = (LayoutInflater) _context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = _context;
  }

  public final View getView(int position, View view, final ViewGroup parent) {
    // Items are cast to ProjectItem, so the list given to the constructor must hold only those or
    // nulls.
    ProjectItem item = (ProjectItem) getItem(position);
    if (view == null) {
      // A new row is inflated only when the ListView offers none to reuse.
      view = inflater.inflate(R.layout.project_list_item, null);
    }
    // A null item leaves the row, recycled or new, as it is.
    if (item != null) {
      TextView titleView = (TextView) view.findViewById(R.id.pli_line1);
      TextView subtitleView = (TextView) view.findViewById(R.id.pli_line2);
      TextView detailsView = (TextView) view.findViewById(R.id.pli_line3);
      titleView.setText(item.title);
      subtitleView.setText(item.subtitle);
      detailsView.setText(item.details);

      ImageView thumbView = (ImageView) view.findViewById(R.id.pli_thumb);
      // Reset to the placeholder on every bind, because a recycled row still shows the previous
      // project's thumbnail.
      thumbView.setImageResource(R.drawable.no_image);

      if (item.thumbPath != null) {
        File f = new File(item.thumbPath);
        if (f.exists()) {
          String state = Environment.getExternalStorageState();
          // Read-only media is enough here, because the file is only read.
          if (Environment.MEDIA_MOUNTED.equals(state)
              || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at its full size.
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(item.thumbPath, options);
            thumbView.setImageBitmap(bitmap);
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          }
        }
      }

      // editmode transition
      Button button = (Button) view.findViewById(R.id.pli_edit_btn);
      // A new listener with the current position is attached on every bind, so a recycled row
      // clicks its current item.
      button.setOnTouchListener(new EditButtonTouchListener(this, button,
          parent, position));
    }
    return view;
  }
}
