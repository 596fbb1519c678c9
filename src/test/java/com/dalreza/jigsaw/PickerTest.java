/*
 * Exercises both level-picker tabs. The bundled tab must start an unlocked level, record an ad
 * time on the first pick and leave it unchanged on a pick a minute later, and start nothing for a
 * locked level. The gallery tab must turn a picked picture into an unlocked level that starts and
 * plays as 12 tiles, add nothing for a file that is not a picture, and skip the picker once 30
 * levels exist.
 */
package com.dalreza.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.dalreza.jigsaw.util.SharedPrefUtils;
import com.dalreza.jigsaw.util.Utilities;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class PickerTest extends AppCase {

	private ChooseLevelTabActivity levelTabs() throws Exception {
		StartActivity menu = launch();
		menu.findViewById(R.id.easy).performClick();
		return follow(menu);
	}

	private static Intent clickLevel(Activity picker, int position) {
		// The looper is idled first so that the grid has laid out its children, which getChildAt
		// needs. The method returns the intent the click started, or null when it started none.
		idle(Duration.ZERO);
		((GridView) picker.findViewById(R.id.level_grid)).getChildAt(position).performClick();
		return shadowOf(picker).getNextStartedActivity();
	}

	/** Answers the gallery's pick with a file, as the picture the user chose. */
	private static void pick(ActivityController<ChooseGalleryLevelActivity> gallery, File file) {
		ShadowActivity shadow = shadowOf(gallery.get());
		gallery.get().findViewById(R.id.gallery).performClick();
		// The gallery button must start an ACTION_PICK for images for a result. Taking that
		// request here lets receiveResult answer it.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// A pause and resume runs onResume again before the test reads the levels.
		gallery.pause().resume();
	}

	@Test
	public void pickingAnUnlockedLevelPassesTheAdAndStartsIt() throws Exception {
		ChooseLevelActivity picker = this.<ChooseLevelActivity>tab(levelTabs(), R.string.app_name).get();
		assertEquals(30, ((GridView) picker.findViewById(R.id.level_grid)).getCount());
		// Position 0 is level 1, because the extra carries the 1-based level number.
		assertEquals(1, clickLevel(picker, 0).getIntExtra("level_no", 0));
		long adShown = SharedPrefUtils.getLastAdShownTime(picker);
		// A nonzero last-ad time shows that the ad path ran on the first pick, and the level still
		// started.
		assertNotEquals(0, adShown);
		// A minute later, a second pick must start the level without changing the stored time.
		idle(Duration.ofMinutes(1));
		assertEquals(1, clickLevel(picker, 0).getIntExtra("level_no", 0));
		assertEquals(adShown, SharedPrefUtils.getLastAdShownTime(picker));
	}

	@Test
	public void aGalleryPictureBecomesAPlayableLevel() throws Exception {
		ActivityController<ChooseGalleryLevelActivity> gallery = tab(levelTabs(), R.string.gallery);
		// Opening the tab shows this toast before any pick is made.
		assertEquals(gallery.get().getString(R.string.gallery_toast), ShadowToast.getTextOfLatestToast());
		File picture = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(gallery, picture);

		JigsawDB db = JigsawDB.getInstance(gallery.get());
		// The picked picture made exactly one level, and it is unlocked.
		assertEquals(1, db.noOfLevels());
		assertEquals("unlocked", db.getAllEntries().get(0).getLocked());
		// With the stored mode at 1 the new level is still listed. Mode 0 is restored before the
		// click so that the easy level starts.
		Utilities.setSharedPrefernces(gallery.get(), "mode", 1);
		assertEquals(1, db.getAllEntries().size());
		Utilities.setSharedPrefernces(gallery.get(), "mode", 0);
		Intent started = clickLevel(gallery.get(), 0);
		assertEquals(1, started.getIntExtra("level_no", 0));
		JigsawActivity level = this.<JigsawActivity>start(started).get();
		idle(Duration.ZERO);
		level.findViewById(R.id.play_button).performClick();
		idle(Duration.ZERO);
		// Easy mode cuts the picture into 12 tiles.
		assertEquals(12, ((ScreenGrid) level.findViewById(R.id.gridview)).getChildCount());
	}

	@Test
	public void lockedLevelsNonPicturesAndTheCapAddOrStartNothing() throws Exception {
		ChooseLevelTabActivity tabs = levelTabs();
		// Position 1 is level 2, which is still locked after launch, so the click starts nothing.
		assertNull(clickLevel(this.<ChooseLevelActivity>tab(tabs, R.string.app_name).get(), 1));

		ActivityController<ChooseGalleryLevelActivity> gallery = tab(tabs, R.string.gallery);
		pick(gallery, File.createTempFile("notes", ".txt"));
		JigsawDB db = JigsawDB.getInstance(gallery.get());
		// A text file is refused and no level is added.
		assertEquals(0, db.noOfLevels());

		// Raises the level count to 30, the limit the gallery button checks.
		for (int level = 1; level <= 30; level++) {
			db.InsertValue(level, "unlocked", "0", "0");
		}
		// The pause and resume lets the activity see the new count before the button is pressed.
		gallery.pause().resume();
		gallery.get().findViewById(R.id.gallery).performClick();
		assertEquals(gallery.get().getString(R.string.max_levels), ShadowToast.getTextOfLatestToast());
		// The next pending request for a result must not be a gallery pick.
		assertNotEquals(Intent.ACTION_PICK, shadowOf(gallery.get()).peekNextStartedActivityForResult().intent.getAction());
	}
}
