package com.syvatix.aphone.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code in the host: Robolectric's built-in shadows keep
 * the tabs in a list and add no tab views, so a screen that clicks its tab views finds none. Used
 * with @Config(shadows = ...) by tests of screens with tabs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * TabSpec gets an empty shadow too, so its own code runs in place of the built-in shadow's.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
