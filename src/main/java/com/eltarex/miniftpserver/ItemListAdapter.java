/*
 * Backs a list view of UserInfo entries: setItems swaps in the list, getCount reports 0 until a
 * list is set, and getView wraps each entry in a new ConnectionStatView that also gets this
 * adapter and the User.
 */
package com.eltarex.miniftpserver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
*	Shows each UserInfo of the list as a ConnectionStatView row.
*/
final class ItemListAdapter extends BaseAdapter
{
	private User user;
	private List items;

	ItemListAdapter(User user)
	{
		this.user = user;
	}

	final void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public final int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position)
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
		return new ConnectionStatView(this, user, (UserInfo) items.get(position));
	}
}
