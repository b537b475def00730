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
        Intent intent = new Intent(setup.loader.editMode.context, PreviewMode.class);
        intent.putExtra("_id", setup.loader.editMode.recordId);
        intent.putExtra("fps", setup.loader.editMode.fps);
        intent.putExtra("name", setup.loader.editMode.movieName);
        intent.putExtra("size", setup.loader.editMode.videoSize);
        setup.loader.editMode.startActivity(intent);
	}

}
