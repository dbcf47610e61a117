/*
 * Settings screen for the five numeric connection values; KEYS and FIELDS are parallel arrays, so
 * index i pairs a stored key with its text field. onCreate fills each field from ConfigStore. OK
 * parses every field before writing any, then restarts the service with the saved values. Both
 * buttons close the screen, except when an entry is not a number.
 */
package com.eltarex.miniftpserver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the connection settings: port, data port range, idle timeout and the most connections.
 */
public class Connect extends Activity implements View.OnClickListener {

	private static final String[] KEYS = { "PORT", "DATA_PORT_BEGIN", "DATA_PORT_END", "TIMEOUT", "MAX_CONNECTIONS" };
	private static final int[] FIELDS = { R.id.editTextPort, R.id.editTextDataPortBegin, R.id.editTextDataPortEnd,
		R.id.editTextTimeout, R.id.editTextMaxConnections };
	private ConfigStore settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect);
		settings = new ConfigStore(this);
		for (int i = 0; i < KEYS.length; i++)
			((EditText) findViewById(FIELDS[i])).setText(String.valueOf(settings.getInt(KEYS[i])));
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	/** OK saves all five numbers, or none when one of them is not a number. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			int[] values = new int[KEYS.length];
			try {
				// Parsing into the values array before any putInt keeps the save all-or-nothing:
				// port "21" with timeout "abc" stores neither.
				for (int i = 0; i < KEYS.length; i++)
					values[i] = Integer.parseInt(((EditText) findViewById(FIELDS[i])).getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_SHORT).show();
				// Returning here skips finish, so the screen stays open for correction.
				return;
			}
			for (int i = 0; i < KEYS.length; i++)
				settings.putInt(KEYS[i], values[i]);
			FtpService.restart(settings);
			Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
