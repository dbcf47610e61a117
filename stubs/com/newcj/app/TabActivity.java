package com.newcj.app;

/*
 * Stand-in for the outside library com.newcj.app (no registry serves it): the base activity of a
 * page shown inside a tab of TabSwitchActivity.
 */
public class TabActivity extends android.app.Activity {
}
