/*
 * Builds and shows the dialog for adding frames: a radio group choosing Manual or Automatic
 * capture, plus a hidden row holding a numeric interval field. The widgets are stored on the
 * shared AddFrameClickListener. IntervalVisibilityListener uses them to show or hide the interval
 * row, and StartCameraListener reads the choice and the interval when the positive button is
 * pressed. After the new dialog is shown, the listener's earlier dialog, if any, is dismissed.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

final class AddFramesButtonListener implements View.OnClickListener {
    final AddFrameClickListener listener;

    AddFramesButtonListener(final AddFrameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        final LinearLayout linearLayout = new LinearLayout(this.listener.owner.loader.frameEditMode.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.listener.sourceGroup = new RadioGroup(this.listener.owner.loader.frameEditMode.context);
        this.listener.firstRadio = new RadioButton(this.listener.owner.loader.frameEditMode.context);
        this.listener.secondRadio = new RadioButton(this.listener.owner.loader.frameEditMode.context);
        this.listener.firstRadio.setText("Manual");
        this.listener.secondRadio.setText("Automatic");
        this.listener.firstRadio.setTextColor(Color.WHITE);
        this.listener.secondRadio.setTextColor(Color.WHITE);
        this.listener.sourceGroup.addView(this.listener.firstRadio);
        this.listener.sourceGroup.addView(this.listener.secondRadio);
        // Manual is checked before the change listener is attached, so this default selection does
        // not run IntervalVisibilityListener.
        this.listener.sourceGroup.check(this.listener.firstRadio.getId());
        this.listener.sourceGroup.setOnCheckedChangeListener(new IntervalVisibilityListener(this.listener));
        this.listener.editText = new EditText(this.listener.owner.loader.frameEditMode.context);
        // The field starts with the edit mode's current interval. StartCameraListener turns text
        // that fails to parse, such as an empty field, into 1.
        this.listener.editText.setText(String.valueOf(this.listener.owner.loader.frameEditMode.intervalTime));
        this.listener.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.listener.editText.setPadding(20, 0, 20, 0);
        final TextView textView = new TextView(this.listener.owner.loader.frameEditMode.context);
        textView.setText("[sec]");
        textView.setTextColor(Color.WHITE);
        textView.setPadding(20, 0, 20, 0);
        final TextView textView2 = new TextView(this.listener.owner.loader.frameEditMode.context);
        textView2.setText("interval");
        textView2.setTextColor(Color.WHITE);
        textView2.setPadding(20, 0, 20, 0);
        this.listener.container = new LinearLayout(this.listener.owner.loader.frameEditMode.context);
        this.listener.container.setGravity(Gravity.RIGHT);
        this.listener.container.addView(textView2);
        this.listener.container.addView(this.listener.editText);
        this.listener.container.addView(textView);
        // The row is hidden by default and becomes visible only when Automatic is checked.
        this.listener.container.setVisibility(View.GONE);
        linearLayout.addView(this.listener.sourceGroup);
        linearLayout.addView(this.listener.container);
        // This check happens after the change listener is attached, so IntervalVisibilityListener
        // runs and shows the interval row. The mode string must equal the radio label exactly, and
        // a null mode would throw here.
        if (this.listener.owner.loader.frameEditMode.mode.equals("Automatic")) {
            this.listener.sourceGroup.check(this.listener.secondRadio.getId());
        }
        // Cancel has no listener and only closes the dialog, while camera start hands off to
        // StartCameraListener.
        new AlertDialog.Builder(this.listener.owner.loader.frameEditMode.context).setTitle("Add New Frames").setView(linearLayout).setPositiveButton("camera start", new StartCameraListener(this.listener)).setNegativeButton("cancel", null).create().show();
        if (this.listener.dialog != null) {
            this.listener.dialog.dismiss();
        }
    }
}
