/*
 * Records the long-pressed user for User's context menu. The row's first child is a column layout
 * whose first text view holds the name, and that text goes into selectedUser. Returning false lets
 * the list go on to open the menu.
 */
package com.eltarex.miniftpserver;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class UserLongClickListener implements AdapterView.OnItemLongClickListener {

	private User owner;
	UserLongClickListener(User owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		LinearLayout row = (LinearLayout) v;
		LinearLayout textColumn = (LinearLayout) row.getChildAt(0);
		TextView textView = (TextView) textColumn.getChildAt(0);
		owner.selectedUser = textView.getText().toString();
		return false;
	}
	
}
