/*
 * Base class for the Robolectric tests. The @Before method resets static state so that no database
 * or shuffle setting carries over from one test to the next. launch, follow and start turn the
 * intent an activity fired into a fully created activity, draining the main looper first so queued
 * work finishes; tab does the same for a tab's content. drag and touch build a press, hold, move
 * and release at the centres of ScreenGrid cells.
 */
package com.dalreza.jigsaw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Runs the app from its launcher, as a user does, and follows the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void freshApp() {
		// The helper keeps the previous test's Context and database file.
		JigsawDB previous = ReflectionHelpers.getStaticField(JigsawDB.class, "sInstance");
		// The old instance is closed before the field is cleared, because nothing refers to it
		// afterwards.
		if (previous != null) {
			previous.close();
		}
		ReflectionHelpers.setStaticField(JigsawDB.class, "sInstance", null);
		// sShuffle is static, so a test that turned shuffling off would affect the next test;
		// every test starts with it on.
		JigsawActivity.sShuffle = true;
		// Background tasks run inline on the calling thread, so asynchronous work finishes before
		// the call that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every MediaPlayer source gets a 300 ms duration and no preparation delay, so sound
		// players can prepare and start under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Launches SplashActivity, lets its import finish and opens the menu it starts. */
	protected StartActivity launch() throws Exception {
		return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Builds the activity that the given one started last. */
	protected <T extends Activity> T follow(Activity from) throws Exception {
		return this.<T>start(shadowOf(from).getNextStartedActivity()).get();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		// Tasks that are due on the main looper run first, so work posted before this start, such
		// as an activity's hand-off, has already happened.
		idle(Duration.ZERO);
		// The class comes from the intent's explicit component; an intent with no component throws
		// here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The child activity of a tab, which Robolectric's tab host does not create. */
	protected <T extends Activity> ActivityController<T> tab(TabActivity host, int label) throws Exception {
		// The tab spec is found by its tag, which is the label's string, and its content intent is
		// started as a full activity.
		return start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag(host.getString(label))).getContentAsIntent());
	}

	protected static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** On a board of the given columns, presses and holds a cell's tile, drags it onto another and lets go. */
	protected static void drag(ScreenGrid board, int columns, int from, int to) {
		touch(board, MotionEvent.ACTION_DOWN, columns, from);
		// One second of looper time is longer than the long-press timeout, so onLongClick fires
		// and the drag starts before the move.
		idle(Duration.ofSeconds(1));
		touch(board, MotionEvent.ACTION_MOVE, columns, to);
		touch(board, MotionEvent.ACTION_UP, columns, to);
		idle(Duration.ZERO);
	}

	private static void touch(ScreenGrid board, int action, int columns, int cell) {
		// Integer division happens before widening to float: a 1000 px board over 3 columns gives
		// 333.
		float cellWidth = board.getWidth() / columns;
		// The row count is derived from the child count, for example 12 tiles over 3 columns gives
		// 4 rows.
		float cellHeight = board.getHeight() / (board.getChildCount() / columns);
		// Aims at the centre of the cell: cell 5 with 3 columns is column 2, row 1, so x is 2.5
		// cell widths and y is 1.5 cell heights.
		MotionEvent event = MotionEvent.obtain(0, 0, action, (cell % columns + 0.5f) * cellWidth,
				(cell / columns + 0.5f) * cellHeight, 0);
		board.dispatchTouchEvent(event);
		event.recycle();
	}
}
