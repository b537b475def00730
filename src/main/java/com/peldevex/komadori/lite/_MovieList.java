/*
 * Activity that takes a project id from its intent and computes an output folder on primary
 * external storage. It shows the id in a toast and lists files on a background FileListRunnable
 * thread. The static postForm helper sends a URL-encoded POST with 5 s connect and 8 s read
 * timeouts, returning the body or null.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class _MovieList extends Activity {
	long projectId;
	Handler handler = new MovieListHandler(this);
	String outputPath;
	private String baseDir;
	File[] files;
	Context context;
	
	String clientLoginUrl = "https://www.google.com/youtube/accounts/ClientLogin";


	/**
	 * Makes a POST to url using form contents. No authorization headers are added.
	 *
	 * @param url              The url to POST to
	 * @param formContents     The string to post to the server.
	 * @return                 The response body, or null on failure.
	 */
	 static String postForm(String url, String formContents) {    
		 // Connection errors, timeouts and encoding errors are all caught and printed, so callers
		 // see only null.
		 HttpClient httpClient = new DefaultHttpClient();
		 HttpParams httpParams = httpClient.getParams();
		 HttpPost method = new HttpPost(url);
		 try {
			 StringEntity entity = new StringEntity(formContents);

			 // Disabling chunking makes the entity be sent with a fixed Content-Length.
			 entity.setChunked(false);
			 entity.setContentType(URLEncodedUtils.CONTENT_TYPE);
			 method.setEntity(entity);
			 // Set connection timeout and socket read timeout.
			 HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			 HttpConnectionParams.setSoTimeout(httpParams, 8000);
			 HttpResponse httpResponse;
			 try {
				 httpResponse = httpClient.execute(method);
				 int statusCode = httpResponse.getStatusLine().getStatusCode();
				 // Only status 200 returns the body; any other status is thrown into the catch
				 // below, and the method returns null.
				 if (statusCode != HttpStatus.SC_OK) {
					 throw new Exception("");
				 }
				 else if (statusCode < HttpStatus.SC_BAD_REQUEST) {
					 String httpResponseAsString = EntityUtils.toString(
							 httpResponse.getEntity(), "UTF-8");
					 return httpResponseAsString;
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 } catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		 }
		 return null;
	 }
	 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_list);
		context = this;
		Intent intent = getIntent();
		// A missing project_id extra yields 0.
		projectId = intent.getLongExtra( "project_id", 0);
		
		baseDir = getResources().getString(R.string.base_dir);
		// Built from the primary storage path and the base_dir string, not from the EXTERNAL_DIR
		// preference.
		outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + baseDir;
		
		Toast.makeText(this, "id:" + projectId, Toast.LENGTH_LONG).show();
		// The file listing runs off the UI thread.
		Thread thread = new Thread(new FileListRunnable(this)); 
		thread.start();
	}
}
