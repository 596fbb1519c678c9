/*
 * Drives the menu's buttons. Each mode button must store its mode and start the level picker, and
 * Statistics must start the statistics screen. The sound toggle must flip from on to off, both in
 * the stored setting and in its label.
 */
package com.dalreza.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ToggleButton;

import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import org.junit.Test;

public class MenuTest extends AppCase {

	private static String clickAndFollow(StartActivity menu, int button) {
		menu.findViewById(button).performClick();
		// Only the queued intent is read and no activity is built, so the menu stays the current
		// screen for the next click.
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuChoosesModeOpensScreensAndFlipsSound() throws Exception {
		StartActivity menu = launch();
		assertEquals(ChooseLevelTabActivity.class.getName(), clickAndFollow(menu, R.id.difficult));
		assertEquals(Constants.DIFFICULT_MODE, Utilities.getSharedPrefernces(menu, Constants.MODE));
		assertEquals(ChooseLevelTabActivity.class.getName(), clickAndFollow(menu, R.id.easy));
		assertEquals(Constants.EASY_MODE, Utilities.getSharedPrefernces(menu, Constants.MODE));
		assertEquals(StatisticsTabActivity.class.getName(), clickAndFollow(menu, R.id.statistics));

		ToggleButton sound = menu.findViewById(R.id.sound);
		// After a fresh launch the toggle shows sound on.
		assertEquals(menu.getString(R.string.sound_on), sound.getText().toString());
		sound.performClick();
		assertFalse(Utilities.getSoundSharedPrefernces(menu, Constants.SOUND));
		assertEquals(menu.getString(R.string.sound_off), sound.getText().toString());
	}
}
