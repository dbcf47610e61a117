/*
 * Help screen that only shows the help layout; it keeps no state and handles no input.
 */
package com.eltarex.miniftpserver;

import android.app.Activity;
import android.os.Bundle;

/** 帮助界面 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
