/*
 * Plays levels from start to end. pickFirstLevel and solve set JigsawActivity.sShuffle before Play
 * builds the board, so the board starts either in solved order or shuffled. A drop onto the tile's
 * own cell swaps nothing but still reaches the adapter's release, which these tests use to solve
 * an unshuffled board in one move. solve backdates the start time to fix the score, so
 * betterResultsReplaceTheBest can check which saved best is kept. The last test checks that Retry
 * and Next return to the picker, which starts the right level after a wait.
 */
package com.dalreza.jigsaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

public class PlayTest extends AppCase {

	/** From the menu's Easy or Difficult button to the first tab, the bundled level picker. */
	private ActivityController<ChooseLevelActivity> picker(int modeButton) throws Exception {
		StartActivity menu = launch();
		menu.findViewById(modeButton).performClick();
		return tab(follow(menu), R.string.app_name);
	}

	private JigsawActivity pickFirstLevel(ChooseLevelActivity picker, boolean shuffle) throws Exception {
		// ScreenGrid.setAdapter reads this static flag when Play builds the board, so it must be
		// set before that happens.
		JigsawActivity.sShuffle = shuffle;
		((GridView) picker.findViewById(R.id.level_grid)).getChildAt(0).performClick();
		JigsawActivity level = follow(picker);
		idle(Duration.ZERO);
		return level;
	}

	private static boolean playing(JigsawActivity level, String sound) {
		// Reads the activity's private player field by name; the STARTED state means start() was
		// called and the player has not stopped since.
		MediaPlayer player = ReflectionHelpers.getField(level, sound);
		return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void playLevelOneToSolved() throws Exception {
		JigsawActivity level = pickFirstLevel(picker(R.id.easy).get(), false);
		View hint = level.findViewById(R.id.image_hint);
		// The hint picture stays visible until Play is pressed.
		assertEquals(View.VISIBLE, hint.getVisibility());
		level.findViewById(R.id.play_button).performClick();
		idle(Duration.ZERO);
		ScreenGrid board = level.findViewById(R.id.gridview);
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(12, board.getChildCount());

		// Swapping tiles 0 and 1 on the solved 3 by 4 board unsolves it and plays the slide sound;
		// swapping them back solves it again.
		drag(board, 3, 0, 1);
		assertTrue(playing(level, "mSwipeSound"));
		View solved = level.findViewById(R.id.solved_layout);
		assertEquals(View.GONE, solved.getVisibility());
		drag(board, 3, 0, 1);

		assertEquals(View.VISIBLE, solved.getVisibility());
		assertTrue(playing(level, "mSolvedSound"));
		// No looper time passes while solving, and the full score of 1000 is shown and saved.
		assertEquals("1000", ((TextView) level.findViewById(R.id.scored_tv)).getText().toString());
		JigsawDB db = JigsawDB.getInstance(level);
		assertEquals("1000", db.getBestScore(1));
		// Solving level 1 unlocks level 2.
		assertEquals("unlocked", db.getLockStatus(2));
	}

	@Test
	public void difficultBoardIsShuffledIntoTwentyTiles() throws Exception {
		JigsawActivity level = pickFirstLevel(picker(R.id.difficult).get(), true);
		level.findViewById(R.id.play_button).performClick();
		idle(Duration.ZERO);
		ScreenGrid board = level.findViewById(R.id.gridview);
		// Difficult mode gives 20 tiles; with 4 columns that makes 5 rows.
		assertEquals(20, board.getChildCount());
		drag(board, 4, 0, 0);
		// On the shuffled board, a drop that changes nothing leaves the puzzle unsolved.
		assertEquals(View.GONE, level.findViewById(R.id.solved_layout).getVisibility());
	}

	/** Plays a level whose saved best is given, solving it 125 s after Play: a score of 875. */
	private String[] solve(int levelNo, String bestTime, String bestScore) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		JigsawDB db = JigsawDB.getInstance(app);
		// Seeds the saved best and unlocks the level before it starts.
		db.UpdateValue(levelNo, "unlocked", bestTime, bestScore);
		JigsawActivity.sShuffle = false;
		JigsawActivity level = this.<JigsawActivity>start(
				new Intent(app, JigsawActivity.class).putExtra("level_no", levelNo)).get();
		idle(Duration.ZERO);
		level.findViewById(R.id.play_button).performClick();
		idle(Duration.ZERO);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.SECOND, -125);
		// The start time is set after Play, 125 s in the past, and a drop onto the same cell then
		// solves the unshuffled board: 2 mins 5 secs and a score of 875.
		ReflectionHelpers.setField(level, "mStartTime", start);
		drag((ScreenGrid) level.findViewById(R.id.gridview), 3, 0, 0);
		return new String[] {db.getBestTime(levelNo), db.getBestScore(levelNo),
				level.findViewById(R.id.next_level_layout).getVisibility() == View.GONE ? "no next" : "next"};
	}

	@Test
	public void betterResultsReplaceTheBest() throws Exception {
		launch();
		JigsawDB db = JigsawDB.getInstance(RuntimeEnvironment.getApplication());
		// Level 2 has a result beforehand, so unlocking it again after each solve of level 1 must
		// leave that result alone.
		db.UpdateValue(2, "unlocked", "1 mins 0 secs", "900");
		// Each call passes in a saved best time and score and checks the saved values after a 125
		// s solve scoring 875. A higher score replaces both values, while a lower one (875 against
		// 900) keeps both.
		assertArrayEquals(new String[] {"2 mins 5 secs", "875", "next"}, solve(1, "5 mins 0 secs", "800"));
		assertArrayEquals(new String[] {"1 mins 0 secs", "900", "next"}, solve(1, "1 mins 0 secs", "900"));
		// When the scores are equal, time decides: 125 s beats 3 minutes, so the time is replaced,
		// but against 1 minute the old time stays.
		assertArrayEquals(new String[] {"2 mins 5 secs", "875", "next"}, solve(1, "3 mins 0 secs", "875"));
		assertArrayEquals(new String[] {"1 mins 0 secs", "875", "next"}, solve(1, "1 mins 0 secs", "875"));
		// Times are compared as durations, not as text: 130 secs is longer than 2 mins 5 secs, so
		// it is replaced.
		assertArrayEquals(new String[] {"2 mins 5 secs", "875", "next"}, solve(1, "130 secs", "875"));
		// Level 30 is the last level, so the Next panel is hidden.
		assertArrayEquals(new String[] {"100 secs", "875", "no next"}, solve(30, "100 secs", "875"));
		assertEquals("900", db.getBestScore(2));
	}

	@Test
	public void retryAndNextStartTheLevelFromThePicker() throws Exception {
		ActivityController<ChooseLevelActivity> controller = picker(R.id.easy);
		ChooseLevelActivity picker = controller.get();
		// Each pair is a button and the level the picker must start afterwards: Retry replays
		// level 1 and Next starts level 2.
		int[][] buttons = {{R.id.retry_level, 1}, {R.id.next_level, 2}};
		for (int[] button : buttons) {
			JigsawActivity level = pickFirstLevel(picker, false);
			// The picker is paused and stopped while the level runs on top of it, so the restart
			// later goes through its return path.
			controller.pause().stop();
			level.findViewById(R.id.play_button).performClick();
			idle(Duration.ZERO);
			drag((ScreenGrid) level.findViewById(R.id.gridview), 3, 0, 0);
			level.findViewById(button[0]).performClick();
			assertTrue(level.isFinishing());

			controller.restart().start().resume();
			// On return the picker shows its wait screen, and after 500 ms of looper time it
			// starts the level the button asked for.
			assertEquals(View.VISIBLE, picker.findViewById(R.id.wait_background).getVisibility());
			idle(Duration.ofMillis(500));
			Intent started = shadowOf(picker).getNextStartedActivity();
			assertEquals(button[1], started.getIntExtra("level_no", 0));
		}
	}
}
