/*
 * Builds the whole preview screen when a message arrives. It parses the fps, creates the
 * SlideshowView for the recording, and lays a top info bar, a touch area and a bottom panel with
 * ad and controls over it. Each view it creates is stored on PreviewMode, where the listeners,
 * PreviewProgressHandler and the renderer reach them. It ends with the panels shown and paused set
 * true, which is the starting state ControlsTouchListener toggles from.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

final class PreviewSetupHandler extends Handler {
  final PreviewMode preview;

  PreviewSetupHandler(PreviewMode preview) {
    this.preview = preview;
  }

  public final void handleMessage(Message message) {
    // The value 5 is kept when fpsText does not parse, so playback still runs at 5 fps after the
    // toast.
    double fps = 5;
    try {
      fps = Double.parseDouble(this.preview.fpsText);
    } catch (NumberFormatException e) {
      Toast toast = Toast.makeText(this.preview.context,
          "fps:[" + this.preview.fpsText + "] is not a correct format.", Toast.LENGTH_LONG);
      toast.show();
    }
    // The renderer receives the application context and loads the recording's image paths in its
    // constructor.
    this.preview.renderer = new SlideshowView(((Activity) this.preview.context).getApplication(),
        this.preview.recordId, fps);
    // finish only schedules closing the activity, so the rest of this setup still runs when there
    // are no readable images.
    if (this.preview.renderer.imagePaths.size() <= 0)
      this.preview.finish();
    // The renderer becomes the base content view, and addContentView at the end lays the panels
    // over it.
    this.preview.setContentView(this.preview.renderer);

    // Weight 1 lets the seek bar take the row's spare width.
    LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    seekBarParams.weight = 1.0F;
    Button playButton = new Button(this.preview.context);
    // The play button's look comes from the play_pause_button drawable. Its clicks go to
    // PlayPauseClickListener, which reads the renderer's playing flag.
    playButton.setBackgroundDrawable(this.preview.context.getResources()
        .getDrawable(R.drawable.play_pause_button));
    playButton.setOnClickListener(new PlayPauseClickListener(this));

    this.preview.seekBar = new SeekBar(this.preview.context);

    this.preview.seekBar.setVisibility(View.VISIBLE);
    // A padding of 10 pixels on each side keeps the thumb clear of the neighbouring buttons.
    this.preview.seekBar.setPadding(10, 0, 10, 0);
    this.preview.seekBar
        .setOnSeekBarChangeListener(new PreviewSeekBarListener(this));

    this.preview.toggleButton = new ToggleButton(this.preview.context);
    this.preview.toggleButton.setTextOn("HQ");
    this.preview.toggleButton.setTextOff("LQ");
    this.preview.toggleButton.setTextColor(Color.WHITE);
    this.preview.toggleButton.setBackgroundDrawable(this.preview.context
        .getResources().getDrawable(R.drawable.hq_toggle_button));
    // Starting unchecked shows LQ, which matches the renderer's highQuality false from its
    // constructor.
    this.preview.toggleButton.setChecked(false);
    this.preview.toggleButton
        .setOnCheckedChangeListener(new QualityToggleListener(this));

    LinearLayout controlRow = new LinearLayout(this.preview.context);
    controlRow.setGravity(Gravity.CENTER);
    controlRow.addView(playButton, wrapParams);
    controlRow.addView(this.preview.seekBar, seekBarParams);
    controlRow.addView(this.preview.toggleButton, wrapParams);
    this.preview.bottomPanel = new LinearLayout(this.preview.context);
    // The bottom panel stacks the ad frame above the control row.
    this.preview.bottomPanel.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams adFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    float density = this.preview.context.getResources().getDisplayMetrics().density;
    this.preview.adView = new AdView(this.preview.context);
    this.preview.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    // MEDIUM_RECTANGLE is 300 by 250 dp, and the frame below is sized to match in pixels.
    this.preview.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    this.preview.adView.setAdListener(new PreviewAdFailedListener(this));
    AdRequest adRequest = new AdRequest.Builder().build();
    this.preview.adView.loadAd(adRequest);

    FrameLayout adFrame = new FrameLayout(this.preview.context);
    LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // The density converts dp to pixels, and adding 0.5 rounds. At density 1.5 this gives 375 by
    // 450 pixels.
    adParams.height = (int) (250.0 * density + 0.5);
    adParams.width = (int) (300.0 * density + 0.5);
    adFrame.addView(this.preview.adView, adParams);
    this.preview.bottomPanel.addView(adFrame, adFrameParams);

    // With no active network the ad frame is hidden, although the request above has already been
    // sent.
    if (((ConnectivityManager) this.preview.context
        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null)
      adFrame.setVisibility(View.GONE);

    LinearLayout.LayoutParams controlRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1 with horizontal centring lets the control row fill the width under the ad.
    controlRowParams.weight = 1.0F;
    controlRowParams.gravity = Gravity.CENTER_HORIZONTAL;

    this.preview.bottomPanel.addView(controlRow, controlRowParams);

    this.preview.midPanel = new LinearLayout(this.preview.context);
    // The middle panel is the tap target for showing and hiding the top and bottom panels.
    this.preview.midPanel.setOnTouchListener(new ControlsTouchListener(this));
    this.preview.topPanel = new LinearLayout(this.preview.context);
    this.preview.infoView = new TextView(this.preview.context);
    // A half-transparent black background keeps the white text readable over any frame.
    this.preview.infoView.setBackgroundColor(Color.argb(128, 0, 0, 0));
    this.preview.infoView.setTextColor(Color.WHITE);

    // The label is kept on PreviewMode so PreviewProgressHandler can prefix every later update
    // with it.
    this.preview.label = this.preview.movieName + "   " + this.preview.sizeText + "   ";
    // The first display counts from one. With frameIndex 0 and 12 images it reads [01/12].
    String info = "fps: " + this.preview.renderer.measuredFps + "/" + this.preview.fpsText
        + String.format("   [%02d/%02d]", 1 + this.preview.renderer.frameIndex,
            this.preview.renderer.imagePaths.size());

    info = this.preview.label + info;
    this.preview.infoView.setText(info);
    this.preview.infoView.setGravity(Gravity.CENTER);
    this.preview.infoView.setPadding(0, 3, 0, 3);
    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    this.preview.topPanel.addView(this.preview.infoView, infoParams);

    LinearLayout panels = new LinearLayout(this.preview.context);
    panels.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1 lets the middle panel take all spare height, which pushes the bottom panel to the
    // bottom edge.
    midParams.weight = 1.0F;
    LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    panels.addView(this.preview.topPanel, topParams);
    panels.addView(this.preview.midPanel, midParams);
    panels.addView(this.preview.bottomPanel, bottomParams);

    // addContentView adds the panels on top of the renderer instead of replacing it.
    this.preview.addContentView(panels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // Panels are visible here, so paused must start true for the first tap to hide them.
    this.preview.playing = false;
    this.preview.paused = true;
  }
}
