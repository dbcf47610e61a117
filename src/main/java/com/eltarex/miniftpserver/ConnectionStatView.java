/*
 * Builds one row for a user: a vertical column with the name and a connections label followed by
 * the count, and next to it a bullet image. The image depends on the count. The text and image are
 * set only here, from the values the user returns when the row is built.
 */
package com.eltarex.miniftpserver;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
*	Shows a green/red bullet mark depending on the number of connections a user has.
*/
final class ConnectionStatView extends LinearLayout
{

	private ItemListAdapter	owner;
	
	
	public ConnectionStatView(ItemListAdapter owner, Context context, UserInfo user)
	{
		super(context);
        
        this.owner = owner;
        super.setOrientation(HORIZONTAL);

		// Shared by both text lines: each fills the column's width and is as tall as its text.
		ViewGroup.LayoutParams rowLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		this.setPadding(10, 10, 10, 10);
		
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		//name
		TextView textView = new TextView(context);
		textView.setText(user.getName());
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(17);
		textLayout.addView(textView, rowLayoutParams);
		
		//then connections
		TextView connectionsView = new TextView(context);
		connectionsView.setText(this.getResources().getString(R.string.connections) + String.valueOf(user.getConnections()));
		textLayout.addView(connectionsView, rowLayoutParams);
		
		LinearLayout imageLayout = new LinearLayout(context);
		imageLayout.setGravity(Gravity.RIGHT);
		ImageView imageView = new ImageView(context);
		// A count of 3 picks the on drawable; 0, or any negative count, picks off.
		int image = user.getConnections() > 0 ? R.drawable.on : R.drawable.off;
		imageView.setBackgroundDrawable(context.getResources().getDrawable(image));
		LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		imageLayoutParam.gravity = Gravity.CENTER_VERTICAL;
		imageLayout.addView(imageView, imageLayoutParam);
		
		super.addView(	textLayout,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The text column is only as wide as its content, while the image column fills the rest of
		// the row, so its RIGHT gravity pushes the bullet to the row's right edge.
		super.addView(imageLayout,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
}
