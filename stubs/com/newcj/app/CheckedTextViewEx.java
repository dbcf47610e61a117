package com.newcj.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

/*
 * Stand-in for the outside library com.newcj.app (no registry serves it): a checked text that
 * toggles its check on each click.
 */
public class CheckedTextViewEx extends CheckedTextView implements View.OnClickListener {

	public CheckedTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		toggle();
	}
}
