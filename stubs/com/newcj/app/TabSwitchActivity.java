package com.newcj.app;

/*
 * Stand-in for the outside library com.newcj.app (no registry serves it): the tab host activity,
 * with the members that this app calls only. Each tab starts its page activity from its intent.
 */
@SuppressWarnings("deprecation")
public class TabSwitchActivity extends android.app.TabActivity {

	/** Adds a tab with the label and icon resources whose page is the activity of the intent. */
	public void addTab(int labelId, int iconId, android.content.Intent intent) {
		String label = getString(labelId);
		getTabHost().addTab(getTabHost().newTabSpec(label)
				.setIndicator(label, getResources().getDrawable(iconId))
				.setContent(intent));
	}
}
