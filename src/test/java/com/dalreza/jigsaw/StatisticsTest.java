/*
 * Checks the statistics tabs. The bundled tab must list all 30 levels for each mode, showing each
 * saved result in its own mode's list and NA where a level has no result. The gallery tab must
 * show its no-levels messages in place of the lists while no gallery level exists, and a level row
 * once one has been inserted.
 */
package com.dalreza.jigsaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreza.jigsaw.util.Utilities;

import org.junit.Test;

public class StatisticsTest extends AppCase {

	private StatisticsTabActivity statistics(StartActivity menu) throws Exception {
		menu.findViewById(R.id.statistics).performClick();
		return follow(menu);
	}

	/** Level, score and time as the list shows them in the given row. */
	private static String[] row(Activity screen, int list, int position) {
		ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
		// The row is built straight from the adapter with no parent, so it can be read without the
		// list laying it out.
		View row = adapter.getView(position, null, null);
		return new String[] {text(row, R.id.list_level), text(row, R.id.list_score), text(row, R.id.list_time)};
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bundledTabShowsEachModesResults() throws Exception {
		StartActivity menu = launch();
		JigsawDB db = JigsawDB.getInstance(menu);
		// Results are saved per mode: the first update lands in the easy list, and the second,
		// made after the stored mode is set to 1, lands in the difficult list.
		db.UpdateValue(1, "unlocked", "7 secs", "1000");
		Utilities.setSharedPrefernces(menu, "mode", 1);
		db.UpdateValue(1, "unlocked", "1 mins 20 secs", "920");

		StatisticsJigsaw screen = this.<StatisticsJigsaw>tab(statistics(menu), R.string.app_name).get();
		assertEquals(30, ((ListView) screen.findViewById(R.id.level_list_easy)).getCount());
		assertArrayEquals(new String[] {"1", "1000", "7 secs"}, row(screen, R.id.level_list_easy, 0));
		// A level with no result shows NA for both score and time.
		assertArrayEquals(new String[] {"2", "NA", "NA"}, row(screen, R.id.level_list_easy, 1));
		assertArrayEquals(new String[] {"1", "920", "1 mins 20 secs"}, row(screen, R.id.level_list_difficult, 0));
	}

	@Test
	public void galleryTabShowsItsMessageUntilThereIsALevel() throws Exception {
		StartActivity menu = launch();
		StatisticsTabActivity tabs = statistics(menu);
		StatisticsGallery empty = this.<StatisticsGallery>tab(tabs, R.string.gallery).get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_levels_easy).getVisibility());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_levels_difficult).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.level_list_easy).getVisibility());

		JigsawDB db = JigsawDB.getInstance(menu);
		// The image row and the level row together make one gallery level.
		db.insertImageInDB(1, new byte[] {1});
		db.InsertValue(1, "unlocked", "0", "0");
		// The tab is built again so that it reads the database after the insert.
		StatisticsGallery screen = this.<StatisticsGallery>tab(tabs, R.string.gallery).get();
		assertEquals(View.GONE, screen.findViewById(R.id.no_levels_easy).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.level_list_difficult).getVisibility());
		// A row inserted with time and score "0" still shows NA, so "0" counts as no result.
		assertArrayEquals(new String[] {"1", "NA", "NA"}, row(screen, R.id.level_list_easy, 0));
	}
}
