/*
 * Tests the movie list of one project. open() starts _MovieList with a project_id extra. The test
 * creates empty .avi files in the base folder whose names begin with a bracketed project id, and
 * checks that only that project's files are listed. It then points clientLoginUrl at a local
 * SignInServer and checks the form posted on upload and the message logged. A project with no
 * movies gets a toast instead.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class MovieListTest {
	private _MovieList open(long projectId) throws Exception {
		Intent intent = new Intent(context(), _MovieList.class).putExtra("project_id", projectId);
		return Robolectric.buildActivity(_MovieList.class, intent).setup().get();
	}

	@Test
	public void listsTheProjectsMoviesAndSignsInOnUpload() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), context().getString(R.string.base_dir));
		dir.mkdirs();
		new File(dir, "[7]walk.avi").createNewFile();
		new File(dir, "[7]walk_1.avi").createNewFile();
		// "[17]other.avi" also contains "7]", so leaving it out shows the filter matches the whole
		// "[7]" prefix.
		new File(dir, "[17]other.avi").createNewFile();
		_MovieList list = open(7);
		TextView names = list.findViewById(R.id.ml_text);
		waitUntil(() -> names.getText().length() > 0);
		assertTrue(names.getText().toString().contains("[7]walk.avi\n"));
		assertTrue(names.getText().toString().contains("[7]walk_1.avi\n"));
		assertFalse(names.getText().toString().contains("other"));

		SignInServer server = new SignInServer();
		try {
			// The URL must be replaced before the click, so the upload signs in against the local
			// server.
			list.clientLoginUrl = server.url();
			list.findViewById(R.id.upload_youtube_edit).performClick();
			waitUntil(() -> ShadowLog.getLogsForTag("peldevex").size() > 0);
			assertEquals("auth_token received", ShadowLog.getLogsForTag("peldevex").get(0).msg);
			assertEquals("youtube", server.lastForm.get("service"));
			assertNull(_MovieList.postForm(server.url(), "service=youtube"));
		} finally {
			// The server is stopped even when an assert fails.
			server.stop();
		}
	}

	@Test
	public void projectWithoutMoviesSaysSo() throws Exception {
		open(9);
		waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("has no movie files"));
		// The toast begins with "id:" and the project id.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("id:9 "));
	}
}
