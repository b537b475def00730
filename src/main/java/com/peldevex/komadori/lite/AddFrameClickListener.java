/*
 * Builds and shows a dialog with two buttons for adding frames, one for the camera and one for
 * image files. Each button gets a listener that is handed this object, so those listeners can
 * reach the owner and the dialog that is showing. The dialog is rebuilt on every click, and the
 * dialog field always holds the latest one.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class AddFrameClickListener implements View.OnClickListener {
    final ViewSetupHandler owner;
    RadioGroup sourceGroup; EditText editText; RadioButton firstRadio,secondRadio;
    /**
     * Replaced on each onClick, so it refers to the dialog built by the most recent click.
     */
    AlertDialog dialog;
    LinearLayout container;

    AddFrameClickListener (ViewSetupHandler parent) {
    	owner = parent;
    }

    @Override
    public final void onClick(View v) {
	    LinearLayout ll = new LinearLayout(owner.loader.frameEditMode.context);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    Button camera = new Button(owner.loader.frameEditMode.context);
	    Drawable open_camera = owner.loader.frameEditMode.context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
	    // The arguments are left, top, right and bottom, so the same icon appears on both sides of
	    // the label.
	    camera.setCompoundDrawablesWithIntrinsicBounds(open_camera, null, open_camera, null);
	    camera.setText("From Camera");
	    camera.setOnClickListener(new AddFramesButtonListener(this));
	    
	    Button gallery = new Button(owner.loader.frameEditMode.context);
	    gallery.setText("From Image File");
	    Drawable open_gallery = owner.loader.frameEditMode.context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
	    gallery.setCompoundDrawablesWithIntrinsicBounds(open_gallery, null, open_gallery, null);
	    gallery.setOnClickListener(new BrowseDirectoryListener(this));        
	    ll.addView(camera);
	    ll.addView(gallery);
	    // Assigned before show() so the field already holds this dialog when a button listener
	    // runs.
	    dialog =
	  		new AlertDialog.Builder(owner.loader.frameEditMode.context)
			.setTitle("Add New Frames")
			.setView(ll)
			.setNegativeButton("cancel", null)
			.create();
        dialog.show();
	}
}
