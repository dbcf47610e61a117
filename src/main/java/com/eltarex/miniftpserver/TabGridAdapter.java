/*
 * Holds a tab's grid cells in the order addItem was called and draws each one as an icon above a
 * centred black label. getItem returns the typed Item, so a caller can reach a cell's intent
 * without a cast.
 */
package com.eltarex.miniftpserver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
*	The cells of the grid: an icon over a label, each with the intent it starts (or null).
*/
final class TabGridAdapter extends BaseAdapter
{
	static final class Item
	{
		int iconId;
		int labelId;
		/**
		 * Activity to start when the cell is chosen; null when the cell starts none.
		 */
		Intent intent;
	}

	private Context context;
	private TabGridView grid;
	private ArrayList<Item> items = new ArrayList<Item>();

	TabGridAdapter(Context context, TabGridView grid)
	{
		this.context = context;
		this.grid = grid;
	}

	final void addItem(int iconId, int labelId, Intent intent)
	{
		Item item = new Item();
		item.iconId = iconId;
		item.labelId = labelId;
		item.intent = intent;
		items.add(item);
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Item getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Item item = getItem(position);
		// A new cell is built on every call; convertView is not reused.
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(5, 10, 5, 10);
		ImageView icon = new ImageView(context);
		icon.setImageResource(item.iconId);
		cell.addView(icon);
		TextView label = new TextView(context);
		// labelId is a string resource id, so setText(int) resolves the text.
		label.setText(item.labelId);
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.addView(label);
		return cell;
	}
}
