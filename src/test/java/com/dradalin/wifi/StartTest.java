/*
 * Follows the app's launch path through the launcher, the help screen and the main screen. blank
 * must finish itself and open HelpImage. A click on the view flipper must start nothing, while a
 * click on the pass view opens main. Once set up, main must start wificityservice.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradalin.wifi.service.wificityservice;
import com.dradalin.wifi.view.HelpImage;
import com.dradalin.wifi.view.blank;
import com.dradalin.wifi.view.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsThroughHelpToMainWhichStartsTheService() {
		Activity start = Robolectric.buildActivity(blank.class).create().get();
		assertTrue(start.isFinishing());
		Intent help = shadowOf(start).getNextStartedActivity();
		assertEquals(HelpImage.class.getName(), help.getComponent().getClassName());

		// HelpImage is built from the intent blank sent, so it sees the same extras as on a real
		// launch.
		HelpImage guide = Robolectric.buildActivity(HelpImage.class, help).setup().get();
		guide.findViewById(R.id.viewFlipper).performClick();
		// A flipper click only changes pages, so no activity may start yet.
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		guide.findViewById(R.id.passview).performClick();
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(main.class.getName(), home.getComponent().getClassName());

		main m = Robolectric.buildActivity(main.class, home).setup().get();
		Intent service = shadowOf(m).getNextStartedService();
		assertEquals(wificityservice.class.getName(), service.getComponent().getClassName());
	}
}
