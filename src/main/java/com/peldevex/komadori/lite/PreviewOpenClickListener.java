/*
 * When the preview image is clicked, opens PreviewMode for the current project, passing the
 * project id, fps, name and size string as the intent extras _id, fps, name and size.
 */
package com.peldevex.komadori.lite;

import android.content.Intent;
import android.view.View;

final class PreviewOpenClickListener implements View.OnClickListener {
    final ViewSetupHandler setup;
    
    PreviewOpenClickListener(ViewSetupHandler handler) {
    	setup = handler;
    }
	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(setup.loader.frameEditMode.context, PreviewMode.class);
        intent.putExtra("_id", setup.loader.frameEditMode.projectId);
        intent.putExtra("fps", setup.loader.frameEditMode.fps);
        intent.putExtra("name", setup.loader.frameEditMode.projectName);
        intent.putExtra("size", setup.loader.frameEditMode.videoSize);
        setup.loader.frameEditMode.startActivity(intent);
	}

}
