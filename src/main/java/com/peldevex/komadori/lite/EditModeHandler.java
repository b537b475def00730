/*
 * Builds a project's edit screen when a message arrives. When a first frame exists, it shows that
 * frame scaled to two thirds of the display's shorter side. If no thumbnail file exists, it writes
 * a 150-pixel-wide one and calls saveProject. It then makes sure the project folder has a .nomedia
 * file, fills in the project details and hands each button a listener that holds this handler. All
 * data comes from, and goes back to, the EditMode it wraps.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class EditModeHandler extends Handler {
        final EditMode editMode;

        @Override
        public final void handleMessage(Message msg) {
                // With no frames there is no preview or thumbnail, but the rest of the screen is
                // still set up.
                if (editMode.frameList.size() > 0) {
                        File file = new File(editMode.frameList.get(0));
                        if (file.exists()) {
                                // Image Preview
                                ImageView iv = (ImageView) editMode.findViewById(R.id.image_preview);
                                iv.setScaleType(ImageView.ScaleType.CENTER);
                                iv.setAdjustViewBounds(true);
                                WindowManager wm = (WindowManager) editMode.getSystemService(Context.WINDOW_SERVICE);
                                Display dis = wm.getDefaultDisplay();
                                // Takes the shorter display side; for example, 1080x1920 gives
                                // 1080, so the frame is decoded for 720x720.
                                int displaySize = dis.getWidth();
                                displaySize = displaySize > dis.getHeight() ? dis.getHeight() : displaySize;
                                Log.d("peldevex", displaySize + " size");
                                iv.setImageBitmap(MainActivity.decodeSampledBitmap(editMode.frameList.get(0), displaySize * 2 / 3, displaySize * 2 / 3));
                                // A thumbnail is made when none is recorded or its file is gone,
                                // and thumbPath is first pointed at thumb.jpg in the project
                                // folder.
                                if (editMode.thumbPath == null || !(new File(editMode.thumbPath).exists())) {
                                        editMode.thumbPath = editMode.externalDir + "/" + editMode.baseDir + "/[" + editMode.projectId + "]/thumb.jpg";
                                        // Decodes the first frame at full size before scaling it.
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                        final float size = 150f;
                                        // Fixes the width at 150 and keeps the aspect; for
                                        // example, 3000x2000 becomes 150x100.
                                        float scale = size / (float) bitmap.getWidth();
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scale, scale);
                                        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        try {
                                                OutputStream os = new FileOutputStream(editMode.thumbPath);
                                                // JPEG quality 85; a write failure is only logged,
                                                // and saveProject still runs below.
                                                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                                                os.close();
                                        } catch (Exception err) {
                                                err.printStackTrace();
                                        }
                                        bitmap.recycle();
                                        scaleBitmap.recycle();

                                        editMode.saveProject(editMode.projectId, false);
                                }
                        }
                }

                // A .nomedia file makes the media scanner skip the project folder, so frames stay
                // out of the gallery. A failed create is only logged.
                File nomedia = new File(editMode.externalDir + "/" + editMode.baseDir + "/[" + editMode.projectId + "]/.nomedia");
                if (!nomedia.exists()) {
                        try {
                                nomedia.createNewFile();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }

                // Each listener gets this handler and reaches editMode through its field.
                Button previewButton = (Button) editMode.findViewById(R.id.play_btn_edit);
                previewButton.setOnClickListener(new PlayClickListener(this));

                // Project info
                ((TextView) editMode.findViewById(R.id.size_tv_edit)).setText(editMode.videoSize);
                ((TextView) editMode.findViewById(R.id.extra_edit)).setText(editMode.projectName + "\n" + editMode.videoSize + "\n" + editMode.date + "\n" + editMode.fps + "\n" + editMode.projectId);
                ((TextView) editMode.findViewById(R.id.frame_tv_edit)).setText(editMode.frameList.size() + "");

                // Edit mode
                Button nameButton = (Button) editMode.findViewById(R.id.project_name_btn);
                nameButton.setText(editMode.projectName);
                nameButton.setOnClickListener(new RenameClickListener(this)); // rename

                Button fpsButton = (Button) editMode.findViewById(R.id.fps_edit);
                fpsButton.setText(editMode.fps);
                fpsButton.setOnClickListener(new FpsEditListener(this)); // change fps

                ImageButton cameraButton = (ImageButton) editMode.findViewById(R.id.add_camera_image);
                cameraButton.setOnClickListener(new AddImageDialogListener(this)); // camera mode

                ImageButton frameButton = (ImageButton) editMode.findViewById(R.id.edit_frame_image);
                frameButton.setOnClickListener(new FrameEditLaunchListener(this)); // frame edit
                // mode

                ImageButton deleteButton = (ImageButton) editMode.findViewById(R.id.delete_edit);
                deleteButton.setOnClickListener(new DeleteProjectClickListener(this)); // delete



                ImageButton exportButton = (ImageButton) editMode.findViewById(R.id.export_edit);
                exportButton.setOnClickListener(new ExportClickListener(this));

                EditMode.setupAdView(editMode); // project info

        }

        EditModeHandler(EditMode editMode) {
                this.editMode = editMode;
        }

}
