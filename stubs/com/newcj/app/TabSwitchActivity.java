package com.newcj.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the outside library com.newcj.app (no registry serves it): the tab host activity,
 * with the members that this app calls only. Its content view is a TabHost holding
 * @android:id/tabs; a click on a tab brings the page activity of the tab's intent to the front,
 * the first tab's page at once.
 */
public class TabSwitchActivity extends Activity {

	private final List<Intent> intents = new ArrayList<Intent>();
	private final List<TextView> tabs = new ArrayList<TextView>();

	public TabHost getTabHost() {
		return (TabHost) findViewById(android.R.id.tabhost);
	}

	/** Adds a tab with the label and icon resources whose page is the activity of the intent. */
	public void addTab(int labelId, int iconId, Intent intent) {
		final int index = tabs.size();
		TextView tab = new TextView(this);
		tab.setText(labelId);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 6, 0, 6);
		tab.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		((ViewGroup) findViewById(android.R.id.tabs)).addView(tab,
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		tabs.add(tab);
		intents.add(intent);
		if (index == 0)
			setCurrentTab(0);
	}

	public void setCurrentTab(int index) {
		startActivity(new Intent(intents.get(index)).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == index);
			tabs.get(i).setBackgroundColor(i == index ? Color.rgb(30, 120, 200) : Color.rgb(60, 60, 60));
			tabs.get(i).setTextColor(Color.WHITE);
		}
	}
}
