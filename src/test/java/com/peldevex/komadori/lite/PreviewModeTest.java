/*
 * Tests PreviewMode playing a project's frames under Robolectric with the ScreenSurface shadow,
 * which keeps what the renderer draws in a bitmap. project() writes frames in distinct colours,
 * and open() starts the preview with the extras the list sends. It waits for infoView and then
 * calls surfaceCreated on every registered callback itself, so drawing begins. shown() maps the
 * middle pixel back to a frame index, and changes() counts colour steps along the middle row. The
 * tests check the info line, playing and pausing, the play thread count, seeking, the high-quality
 * toggle, hiding the panels, and bad fps, missing-file and empty-project input.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import standin.ScreenSurface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class PreviewModeTest {
	private static int colour(int i) {
		// Red rises and green falls by 40 per frame: frame 0 is (0, 255, 128) and frame 6 is (240,
		// 15, 128). Neighbours therefore differ by 40 in both channels, well beyond the tolerance
		// of 12 that shown() allows for JPEG error.
		return Color.rgb(40 * i, 255 - 40 * i, 128);
	}

	/** Opens the preview with the extras the project list sends and hands it its surface. */
	private static PreviewMode open(long id, String fps) throws Exception {
		Intent intent = new Intent(context(), PreviewMode.class).putExtra("_id", id).putExtra("fps", fps)
				.putExtra("name", "walk").putExtra("size", "64x48");
		PreviewMode preview = Robolectric.buildActivity(PreviewMode.class, intent).setup().get();
		waitUntil(() -> preview.infoView != null);
		settle(100);
		// No real surface exists, so the test hands each callback the shadow's holder itself.
		ScreenSurface surface = Shadow.extract(preview.renderer);
		for (SurfaceHolder.Callback c : surface.holder.getCallbacks()) {
			c.surfaceCreated(surface.holder);
		}
		return preview;
	}

	private static Bitmap screen(PreviewMode preview) {
		return ((ScreenSurface) Shadow.extract(preview.renderer)).screen;
	}

	/** The frame shown, told by the colour at the middle of the screen; -1 for none. */
	private static int shown(PreviewMode preview) {
		Bitmap s = screen(preview);
		int p = s.getPixel(s.getWidth() / 2, s.getHeight() / 2);
		for (int i = 0; i < 7; i++) {
			int c = colour(i);
			// Blue is 128 in every frame colour, so only red and green are compared; a middle
			// pixel that matches none of the seven colours gives -1.
			if (Math.abs(Color.red(p) - Color.red(c)) < 12 && Math.abs(Color.green(p) - Color.green(c)) < 12) {
				return i;
			}
		}
		return -1;
	}

	private static String info(PreviewMode preview) {
		return preview.infoView.getText().toString();
	}

	private static long project(int frames) throws Exception {
		// Saves the storage folder under EXTERNAL_DIR before any frame is written there.
		storageDir();
		long id = insertProject("walk", "64x48", "10", 1000L);
		// Frames are inserted from last to first; frame_index i + 1 gets colour(i), so showing
		// colour 0 first means the app orders frames by frame_index and not by insertion.
		for (int i = frames - 1; i >= 0; i--) {
			addFrame(id, i + 1, 64, 48, colour(i));
		}
		return id;
	}

	@Test
	public void opensWithFirstFrameAndInfoLine() throws Exception {
		PreviewMode preview = open(project(3), "10");
		assertEquals(0, shown(preview));
		// The line holds the name, the size, the measured and target fps (0.0 before playing), and
		// the zero-padded position of the total.
		assertEquals("walk   64x48   fps: 0.0/10   [01/03]", info(preview));
		assertTrue(preview.adView.getParent() instanceof View);
		// The ad view is in the layout but hidden, because every ad load fails.
		assertEquals(View.GONE, preview.adView.getVisibility());
	}

	@Test
	public void playAdvancesAtFpsToTheEndAndPauseStops() throws Exception {
		PreviewMode preview = open(project(7), "10");
		Set<Integer> frames = new HashSet<>();
		Set<String> lines = new HashSet<>();
		int[] progress = {0};
		long start = System.currentTimeMillis();
		// The play button is the first child of the seek bar's parent.
		View play = ((ViewGroup) preview.seekBar.getParent()).getChildAt(0);
		play.performClick();
		assertTrue(preview.renderer.playing);
		// Each poll records the frame shown, the info line and the highest seek position, until
		// both the activity and the renderer report that play has stopped by itself.
		waitUntil(() -> {
			frames.add(shown(preview));
			lines.add(info(preview));
			progress[0] = Math.max(progress[0], preview.seekBar.getProgress());
			return !preview.playing && !preview.renderer.threadRunning;
		});
		long took = System.currentTimeMillis() - start;
		// -1 samples, taken when the middle pixel matched no frame colour, are not counted as
		// frames.
		frames.remove(-1);
		assertTrue(took >= 1500);
		assertTrue(frames.size() >= 4);
		assertTrue(lines.size() >= 3);
		assertTrue(progress[0] > 0);
		// When play reaches the end it rewinds to frame 0 and shows it.
		assertEquals(0, preview.renderer.frameIndex);
		assertEquals(0, shown(preview));

		// Pause while playing: the frames stop advancing.
		settle(300);
		String before = info(preview);
		play.performClick();
		// Waiting for the info line to change makes sure play has really advanced before the
		// second click pauses it.
		waitUntil(() -> !info(preview).equals(before));
		play.performClick();
		assertFalse(preview.renderer.playing);
		settle(400);
		int at = preview.renderer.frameIndex;
		settle(400);
		// Over a further 400 ms neither the frame index nor the picture moves, and pausing shows
		// the ad view.
		assertEquals(at, preview.renderer.frameIndex);
		assertEquals(at, shown(preview));
		assertEquals(View.VISIBLE, preview.adView.getVisibility());
	}

	@Test
	public void pauseAndPlayAgainLeaveOnePlayThread() throws Exception {
		// At fps "2" each frame lasts long enough for the clicks to land mid-play; three clicks
		// mean play, pause, play.
		PreviewMode preview = open(project(7), "2");
		View play = ((ViewGroup) preview.seekBar.getParent()).getChildAt(0);
		play.performClick();
		play.performClick();
		play.performClick();
		settle(1200);
		// loops() counts threads that are inside SlideshowView.run, so exactly one play thread may
		// remain after the restart, and none after the fourth click pauses it.
		assertEquals(1, loops(SlideshowView.class));
		play.performClick();
		waitUntil(() -> loops(SlideshowView.class) == 0);
	}

	@Test
	public void firstFrameThatCannotBeDecodedOpensWithoutCrash() throws Exception {
		long id = project(2);
		// Overwriting the first frame with text makes it undecodable; the preview must still open
		// at [01/02].
		Files.write(new File(projectDir(id), "1.jpg").toPath(), "not a picture".getBytes());
		assertTrue(info(open(id, "10")).endsWith("[01/02]"));
	}

	/** Colour changes along the middle row: scaled-up stripes change about once a stripe unfiltered, at each pixel filtered. */
	private static int changes(PreviewMode preview) {
		Bitmap s = screen(preview);
		int n = 0;
		for (int x = 1; x < s.getWidth(); x++) {
			n += s.getPixel(x, s.getHeight() / 2) != s.getPixel(x - 1, s.getHeight() / 2) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void seekBarJumpsAndHqRedraws() throws Exception {
		long id = project(4);
		// Columns alternate black and white one pixel apart; saved at quality 100 as frame 3, they
		// give changes() a clear signal.
		Bitmap stripes = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
			}
		}
		FileOutputStream out = new FileOutputStream(new File(projectDir(id), "3.jpg"));
		stripes.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		PreviewMode preview = open(id, "10");
		// Halfway along the track selects frame 3 of 4.
		touchBar(preview.seekBar, 0.5f);
		assertEquals("walk   64x48   fps: 0.0/10   [03/04]", info(preview));
		int low = changes(preview);
		preview.toggleButton.performClick();
		int high = changes(preview);
		assertTrue(low > 20 && low < 60);
		assertTrue(high > 200);
		preview.toggleButton.performClick();
		// Toggling back gives exactly the first count again, so each toggle redraws the frame from
		// scratch.
		assertEquals(low, changes(preview));
		touchBar(preview.seekBar, 1f);
		// The far end of the track selects the last frame, index 3.
		assertEquals(3, shown(preview));
		assertTrue(info(preview).endsWith("[04/04]"));
	}

	private static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the same down time and point, 50 ms apart, so they make a plain tap
		// rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A touch at that share of the seek bar's track (it has 10 px of padding each side). */
	private static void touchBar(View bar, float share) {
		// For a bar 220 px wide, a share of 0.5 gives x = 10 + 0.5 × 200 = 110.
		touch(bar, 10 + share * (bar.getWidth() - 20), bar.getHeight() / 2f);
	}

	private static void tap(PreviewMode preview) {
		View root = preview.getWindow().getDecorView();
		// A tap at the centre of the window's decor view toggles both panels.
		touch(root, root.getWidth() / 2f, root.getHeight() / 2f);
	}

	@Test
	public void tapOnMiddleHidesAndShowsPanels() throws Exception {
		PreviewMode preview = open(project(2), "10");
		tap(preview);
		assertEquals(View.GONE, preview.topPanel.getVisibility());
		assertEquals(View.GONE, preview.bottomPanel.getVisibility());
		tap(preview);
		assertEquals(View.VISIBLE, preview.topPanel.getVisibility());
		assertEquals(View.VISIBLE, preview.bottomPanel.getVisibility());
	}

	@Test
	public void badFpsFallsBackToFiveMissingFilesAreSkippedAndEmptyProjectCloses() throws Exception {
		long id = project(2);
		// The ninth frame keeps its image row but loses its file, yet the count stays at 2, so
		// rows without a file are skipped.
		new File(addFrame(id, 9, 64, 48, Color.RED)).delete();
		PreviewMode preview = open(id, "ten");
		assertTrue(info(preview).endsWith("[01/02]"));
		assertEquals("fps:[ten] is not a correct format.", ShadowToast.getTextOfLatestToast());
		// Fps text that cannot be parsed raises a toast and sets the target to 5.0 without closing
		// the preview.
		assertEquals(5.0, preview.renderer.targetFps, 0);
		assertFalse(preview.isFinishing());

		long empty = insertProject("empty", "64x48", "10", 2000L);
		// A project without any image rows closes its preview straight away.
		assertTrue(open(empty, "10").isFinishing());
	}
}
