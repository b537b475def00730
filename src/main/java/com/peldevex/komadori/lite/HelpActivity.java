package com.peldevex.komadori.lite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how to use the app. Opened from the HELP item of the project list's menu.
 */
public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
