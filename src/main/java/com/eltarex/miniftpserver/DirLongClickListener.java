/*
 * Copies the long-pressed row's second child text into the selector's selectedName, which the
 * delete handler later reads. Returning false leaves the long press unconsumed, so the list's own
 * long-press handling still runs.
 */
package com.eltarex.miniftpserver;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DirLongClickListener implements AdapterView.OnItemLongClickListener {

	private MainDirSelector selector;
	DirLongClickListener(MainDirSelector selector) {
		this.selector = selector;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		LinearLayout row = (LinearLayout) v;
		TextView textView = (TextView) row.getChildAt(1);
		selector.selectedName = textView.getText().toString();
		return false;
	}
	
}
