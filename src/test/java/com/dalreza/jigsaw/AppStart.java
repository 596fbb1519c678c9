/*
 * The single test builds the splash screen and snapshots it, follows the activity it started and
 * snapshots that, then prints the name of the activity it reached. save draws the window's decor
 * view into an ARGB bitmap of the view's size and writes it out as a PNG.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The app's start where Robolectric is the host (the README's start command, not part of the
 * test run): launches SplashActivity, follows it into the menu and writes a picture of each screen
 * under target/.
 */
public class AppStart extends AppCase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		save(splash, "target/splash.png");
		Activity reached = follow(splash);
		save(reached, "target/menu.png");
		System.out.println("Reached " + reached.getClass().getSimpleName()
				+ "; screens written to target/splash.png and target/menu.png");
	}

	private static void save(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, otherwise FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
