/*
 * Opens a rename dialog with the unable_name notice above an input prefilled with the current
 * project name. OK hands over to RenameConfirmListener, which reads nameInput through this
 * listener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RenameClickListener implements View.OnClickListener {
        final EditModeHandler editHandler;
        /**
         * Replaced on each click, so the confirm listener reads the input of the latest dialog.
         */
        EditText nameInput;

        @Override
        public final void onClick(View v) {
                LinearLayout layout = new LinearLayout(editHandler.editMode.context);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView mText = new TextView(editHandler.editMode.context);
                // The notice is shown before anything is typed, whatever the name.
                mText.setText(R.string.unable_name);
                mText.setTextColor(Color.WHITE);
                mText.setGravity(Gravity.CENTER_HORIZONTAL);
                nameInput = new EditText(editHandler.editMode.context);
                nameInput.setText(editHandler.editMode.projectName);
                nameInput.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.addView(mText);
                layout.addView(nameInput);
                AlertDialog alertDialog = new AlertDialog.Builder(editHandler.editMode.context)
                                .setTitle(R.string.movie_name).setView(layout).setPositiveButton("OK", new RenameConfirmListener(this)).setNegativeButton("cancel", null).create();

                alertDialog.show();
        }

        RenameClickListener(EditModeHandler editHandler) {
                this.editHandler = editHandler;
        }
}
