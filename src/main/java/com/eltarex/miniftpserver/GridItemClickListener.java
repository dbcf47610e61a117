/*
 * Handles taps on the main grid: an item that carries an Intent starts that activity, and
 * otherwise the item's position picks a dialog id.
 */
package com.eltarex.miniftpserver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

	private TabGridView grid;
	GridItemClickListener(TabGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent i = grid.gridAdapter.getItem(position).intent;
		// Positions 2, 4, 5 and 6 open dialogs 1, 3, 2 and 4; any other position without an Intent
		// does nothing.
		if (i != null) {
			grid.startActivity(i);
		} else {
			// 没有 Intent 的项显示对应对话框
			if (position == 2) {
				grid.showDialog(1);
			} else if (position == 4) {
				grid.showDialog(3);
			} else if (position == 5) {
				grid.showDialog(2);
			} else if (position == 6) {
				grid.showDialog(4);
			}
		}
	}
	
}
