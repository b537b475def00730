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

/**
 * Binds ProjectItem rows into project_list_item views.
 */
public final class ProjectListAdapter extends ArrayAdapter {
  private Context context;
  private LayoutInflater inflater;

  public ProjectListAdapter(Context _context, List list) {
    super(_context, R.layout.project_list_item, list);
    this.inflater = (LayoutInflater) _context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = _context;
  }

  public final View getView(int i, View view, final ViewGroup viewgroup) {
    ProjectItem item = (ProjectItem) getItem(i);
    // Recycled row views are reused, so every field is set again below.
    if (view == null) {
      view = inflater.inflate(R.layout.project_list_item, null);
    }
    if (item != null) {
      TextView textview = (TextView) view.findViewById(R.id.pli_line1);
      TextView textview1 = (TextView) view.findViewById(R.id.pli_line2);
      TextView textview2 = (TextView) view.findViewById(R.id.pli_line3);
      textview.setText(item.title);
      textview1.setText(item.subtitle);
      textview2.setText(item.details);

      ImageView imageview = (ImageView) view.findViewById(R.id.pli_thumb);
      // Placeholder first, so a recycled row never keeps another project's thumbnail when the file
      // is missing or storage is unavailable.
      imageview.setImageResource(R.drawable.no_image);

      if (item.thumbPath != null) {
        File f = new File(item.thumbPath);
        if (f.exists()) {
          String s = Environment.getExternalStorageState();
          // Decodes only when external storage is mounted read-write or read-only.
          if ("mounted".equals(s) || "mounted_ro".equals(s)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at full size on every bind.
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(item.thumbPath, options);
            imageview.setImageBitmap(bitmap);
            imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
          }
        }
      }

      // editmode transition
      Button button = (Button) view.findViewById(R.id.pli_edit_btn);
      // A new listener on each bind keeps position matched to the row now shown.
      button.setOnTouchListener(new EditButtonTouchListener(this, button,
          viewgroup, i));
    }
    return view;
  }
}
