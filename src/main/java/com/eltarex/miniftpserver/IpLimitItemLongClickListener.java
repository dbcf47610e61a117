package com.eltarex.miniftpserver;

import android.view.View;
import android.widget.AdapterView;

/**
*	Listens for a long click on a item view (IP) 
*/
final class IpLimitItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private IpLimit ipLimit;

	IpLimitItemLongClickListener(IpLimit ipLimit)
	{
		this.ipLimit = ipLimit;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.ipLimit.selectedPosition = position;
		// Records the row for a later edit; returning false leaves the long click unconsumed, so
		// default handling still runs.
		return false;
	}
}
