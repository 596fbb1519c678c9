/*
 * Provides static helpers around the app's default SharedPreferences and a toast helper. Integer
 * and boolean values are written with a commit and read back with per-key defaults. Each call
 * fetches the preferences again into one shared static field, so callers need no setup step first.
 */
package com.dalreza.jigsaw.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

/*
 *	Static class that is used to hold globally scoped
 *	Utility variables and methods.
 */
public final class Utilities {
	
	/**
	 * Both start at 0, and nothing in this class assigns them.
	 */
	public static int sScreenHeight = 0;
	public static int sScreenWidth = 0;

    private static SharedPreferences mPreferences;
/*
 * It is used for storing the minor data of the application.
 * Like Jigsaw puzzle mode and Gallery game mode.
 * */
	public static void setSharedPrefernces(Context mContext,
			final String constantsName, final int intValue) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(constantsName, intValue);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

    public static int getSharedPrefernces(Context mContext, final String constantsName) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int value = 0;
        // Only MODE and IMAGE_MODE are read from storage; any other key returns 0, e.g. LEVEL_NO
        // yields 0 even when a value was saved.
        if (Constants.MODE.equals(constantsName)) {
            value = mPreferences.getInt(constantsName, Constants.EASY_MODE);
        } else if (Constants.IMAGE_MODE.equals(constantsName)) {
            value = mPreferences.getInt(constantsName, Constants.JIGSAW_MODE);
        }
        return value;
    }

    public static void setSoundSharedPrefernces(Context mContext,
                                                final String constantsName, final boolean booleanValue) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(constantsName, booleanValue);
        editor.commit();
    }

    public static boolean getSoundSharedPrefernces(Context mContext, final String constantsName) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // An unset sound key reads as true, so sound counts as enabled by default.
        return mPreferences.getBoolean(constantsName, true);
    }

	public static void showToast(Context context, int msgId) {
		Toast t = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
		// Centers the toast on screen with zero x and y offset.
		t.setGravity(Gravity.CENTER, 0,0);
		t.show();
	}
}
