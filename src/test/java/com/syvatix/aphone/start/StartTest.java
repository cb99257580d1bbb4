package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvatix.aphone.baseapp.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void firstStartSyncsAndGoesThroughTheGuideToTheMainScreen() throws Exception {
		MainActivity main = AppDriver.main();
		assertEquals(1, AppDriver.requests("/v2_0/client/region/version/check").size());
		assertTrue(main.menuFragment.isAdded());
	}
}
