/*
 * Applies a confirmed rename by passing the typed text through MainActivity.sanitizeFileName,
 * storing the result as projectName and showing it on the name button.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Toast;

final class RenameConfirmListener implements
                DialogInterface.OnClickListener {
        final RenameClickListener nameClickListener;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
                String name = nameClickListener.nameInput.getText().toString();
                String newName = MainActivity.sanitizeFileName(name);
                // When sanitizing changed the text, a toast warns, but the sanitized name is still
                // applied rather than rejected.
                if (!newName.equals(name)) {
                        Toast.makeText(nameClickListener.editHandler.editMode.context, R.string.unable_name, Toast.LENGTH_LONG).show();
                }
                nameClickListener.editHandler.editMode.projectName = newName;
                Button nb = (Button) nameClickListener.editHandler.editMode.findViewById(R.id.project_name_btn);
                nb.setText(nameClickListener.editHandler.editMode.projectName);
        }

        RenameConfirmListener(RenameClickListener nameClickListener) {
                this.nameClickListener = nameClickListener;
        }

}
