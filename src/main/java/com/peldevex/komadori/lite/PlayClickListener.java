/*
 * Opens PreviewMode for the project with id, fps, name and size as extras, after copying the name
 * button's text into projectName so a confirmed rename is passed on.
 */
package com.peldevex.komadori.lite;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class PlayClickListener implements View.OnClickListener {
        final EditModeHandler editHandler;
        PlayClickListener(EditModeHandler editHandler) {
                this.editHandler = editHandler;
        }

        @Override
        public final void onClick(View v) {

                Button nb = (Button) editHandler.editMode.findViewById(R.id.project_name_btn);
                editHandler.editMode.projectName = nb.getText().toString();
                Intent intent = new Intent(editHandler.editMode.context, PreviewMode.class);
                intent.putExtra("_id", editHandler.editMode.projectId);
                intent.putExtra("fps", editHandler.editMode.fps);
                intent.putExtra("name", editHandler.editMode.projectName);
                intent.putExtra("size", editHandler.editMode.videoSize);
                editHandler.editMode.startActivity(intent);
        }

}
