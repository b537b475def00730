package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

/**
 * On a message, builds the preview screen: the slideshow view, an info line, a play button, a seek
 * bar, the HQ toggle and an ad banner.
 */
final class PreviewSetupHandler extends Handler {
  final PreviewMode preview;

  PreviewSetupHandler(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  public final void handleMessage(Message message) {
    // Falls back to 5 fps when fpsText does not parse. The toast shows the rejected text.
    double d = 5D;
    try {
      d = Double.parseDouble(this.preview.fpsText);
    } catch (NumberFormatException numberformatexception) {
      Toast toast = Toast.makeText(this.preview.context,
          (new StringBuilder()).append("fps:[").append(this.preview.fpsText)
              .append("] is not a correct format.").toString(), 1);
      toast.show();
    }
    this.preview.renderer = new SlideshowView(((Activity) this.preview.context).getApplication(),
        this.preview.recordId, d);
    // finish() does not return from here, so the layout below is still built for an empty project.
    if (this.preview.renderer.imagePaths.size() <= 0)
      this.preview.finish();
    this.preview.setContentView(this.preview.renderer);

    // -2 is WRAP_CONTENT and -1 is MATCH_PARENT. Weight 1 lets the seek bar take the row's spare
    // width.
    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2,
        -2);
    LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(-1,
        -2);
    layoutparams1.weight = 1.0F;
    Button playbutton = new Button(this.preview.context);
    playbutton.setBackgroundDrawable(this.preview.context.getResources()
        .getDrawable(R.drawable.play_pause_button));
    playbutton.setOnClickListener(new PlayPauseClickListener(this));

    this.preview.seekBar = new SeekBar(this.preview.context);

    // 0 is VISIBLE and 8 is GONE, here and below.
    this.preview.seekBar.setVisibility(0);
    this.preview.seekBar.setPadding(10, 0, 10, 0);
    this.preview.seekBar
        .setOnSeekBarChangeListener(new SeekBarListener2(this));

    this.preview.toggleButton = new ToggleButton(this.preview.context);
    this.preview.toggleButton.setTextOn("HQ");
    this.preview.toggleButton.setTextOff("LQ");
    this.preview.toggleButton.setTextColor(-1);
    this.preview.toggleButton.setBackgroundDrawable(this.preview.context
        .getResources().getDrawable(R.drawable.hq_toggle_button));
    this.preview.toggleButton.setChecked(false);
    this.preview.toggleButton
        .setOnCheckedChangeListener(new QualityToggleListener(this));

    LinearLayout linearlayout = new LinearLayout(this.preview.context);
    // 17 is Gravity.CENTER.
    linearlayout.setGravity(17);
    linearlayout.addView(playbutton, layoutparams);
    linearlayout.addView(this.preview.seekBar, layoutparams1);
    linearlayout.addView(this.preview.toggleButton, layoutparams);
    this.preview.bottomPanel = new LinearLayout(this.preview.context);
    // Orientation 1 is vertical.
    this.preview.bottomPanel.setOrientation(1);
    LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(-1,
        -2);

    Resources resouces = this.preview.context.getResources();
    DisplayMetrics displaymetrics = resouces.getDisplayMetrics();
    float f = displaymetrics.density;
    (this.preview.adView = new AdView((Activity) this.preview.context)).setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    this.preview.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    this.preview.adView.setAdListener(new AdFailedListener2(this));
    AdRequest adRequest = (new AdRequest.Builder()).build();
    this.preview.adView.loadAd(adRequest);

    FrameLayout framelayout = new FrameLayout(this.preview.context);
    LinearLayout.LayoutParams layoutparams4 = new LinearLayout.LayoutParams(-1,
        -2);

    // 250 by 300 dp turned into pixels with rounding. A density of 2.0 gives 500 by 600.
    layoutparams4.height = (int) (250D * (double) f + 0.5D);
    layoutparams4.width = (int) (300D * (double) f + 0.5D);
    framelayout.addView(this.preview.adView, layoutparams4);
    this.preview.bottomPanel.addView(framelayout, layoutparams2);

    // With no active network the frame layout is GONE.
    if (((ConnectivityManager) this.preview.context
        .getSystemService("connectivity")).getActiveNetworkInfo() == null)
      framelayout.setVisibility(8);

    LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(-1,
        -2);
    layoutparams5.weight = 1.0F;
    // Gravity 1 is CENTER_HORIZONTAL.
    layoutparams5.gravity = 1;

    this.preview.bottomPanel.addView(linearlayout, layoutparams5);

    this.preview.midPanel = new LinearLayout(this.preview.context);
    // A touch on the middle area toggles the top and bottom panels.
    this.preview.midPanel.setOnTouchListener(new ControlsTouchListener(this));
    this.preview.topPanel = new LinearLayout(this.preview.context);
    this.preview.infoView = new TextView(this.preview.context);
    this.preview.infoView.setBackgroundColor(Color.argb(128, 0, 0, 0));
    this.preview.infoView.setTextColor(-1);

    // This label prefix is reused by every later info refresh.
    this.preview.label = (new StringBuilder()).append(this.preview.movieName)
        .append("   ").append(this.preview.sizeText).append("   ").toString();
    // The counter is 1-based, so index 0 of 12 frames shows [01/12].
    String info = (new StringBuilder())
        .append("fps: ")
        .append(this.preview.renderer.measuredFps)
        .append("/")
        .append(this.preview.fpsText)
        .append(
            String.format("   [%02d/%02d]", new Object[] {
                Integer.valueOf(1 + this.preview.renderer.frameIndex),
                Integer.valueOf(this.preview.renderer.imagePaths.size()) }))
        .toString();

    info = (new StringBuilder()).append(this.preview.label).append(info).toString();
    this.preview.infoView.setText(info);
    this.preview.infoView.setGravity(17);
    this.preview.infoView.setPadding(0, 3, 0, 3);
    LinearLayout.LayoutParams layoutparams6 = new LinearLayout.LayoutParams(-1,
        -2);
    this.preview.topPanel.addView(this.preview.infoView, layoutparams6);

    LinearLayout linearlayout2 = new LinearLayout(this.preview.context);
    linearlayout2.setOrientation(1);
    LinearLayout.LayoutParams layoutparams7 = new LinearLayout.LayoutParams(-1,
        -2);
    LinearLayout.LayoutParams layoutparams8 = new LinearLayout.LayoutParams(-1,
        -2);
    layoutparams8.weight = 1.0F;
    LinearLayout.LayoutParams layoutparams9 = new LinearLayout.LayoutParams(-1,
        -2);
    linearlayout2.addView(this.preview.topPanel, layoutparams7);
    linearlayout2.addView(this.preview.midPanel, layoutparams8);
    linearlayout2.addView(this.preview.bottomPanel, layoutparams9);

    // Overlays the controls on top of the slideshow view.
    this.preview.addContentView(linearlayout2, new ViewGroup.LayoutParams(-1,
        -1));
    // Starts stopped. paused is true, so the first touch hides the panels.
    this.preview.playing = false;
    this.preview.paused = true;
  }
}
