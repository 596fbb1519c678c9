/*
 * Launches the app and checks the 30 imported levels in both modes: only the first is unlocked and
 * the last is locked. It then saves a result on level 2 and launches again, to check that the
 * second import keeps that progress.
 */
package com.dalreza.jigsaw;

import static org.junit.Assert.assertEquals;

import com.dalreza.jigsaw.pojo.StatisticsPojo;
import com.dalreza.jigsaw.util.Utilities;

import org.junit.Test;

import java.util.List;

public class LaunchTest extends AppCase {

	@Test
	public void launchImportsLevelsAndOpensMenuKeepingProgressOnRelaunch() throws Exception {
		StartActivity menu = launch();
		JigsawDB db = JigsawDB.getInstance(menu);
		assertEquals(30, db.noOfLevels());
		assertEquals(320, db.getImageBitmap(30).getWidth());
		for (int mode = 0; mode <= 1; mode++) {
			// The stored mode chooses which mode's rows getAllEntries returns, so the loop checks
			// mode 0 and then mode 1.
			Utilities.setSharedPrefernces(menu, "mode", mode);
			List<StatisticsPojo> levels = db.getAllEntries();
			assertEquals(30, levels.size());
			assertEquals("unlocked", levels.get(0).getLocked());
			assertEquals("locked", levels.get(29).getLocked());
		}
		db.UpdateValue(2, "unlocked", "9 secs", "1000");

		launch();
		assertEquals("1000", db.getBestScore(2));
		assertEquals("unlocked", db.getLockStatus(2));
	}
}
