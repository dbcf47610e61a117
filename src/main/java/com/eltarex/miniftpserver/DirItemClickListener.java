/*
 * Turns a tap on a directory row into navigation by passing the row's second child's text to
 * enterDirectory. The row layout must therefore keep the name view at index 1.
 */
package com.eltarex.miniftpserver;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DirItemClickListener implements AdapterView.OnItemClickListener {

	private MainDirSelector selector;
	DirItemClickListener(MainDirSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		LinearLayout row = (LinearLayout) v;
		TextView textView = (TextView) row.getChildAt(1);
		selector.enterDirectory(textView.getText().toString());
	}
	
}
