package com.dalreza.jigsaw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    // Sets the last time (in milliseconds) that we Showed an ad to the user
    public static void setLastAdShownTime(Context context) {
        // This uses a file named after the package, separate from the default preferences that
        // Utilities uses.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(Constants.SP_AD_TIME, System.currentTimeMillis());
        edit.commit();
    }

    // Gets the last time (in milliseconds) that we Showed an ad to the user
    public static long getLastAdShownTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns 0 before any ad time is saved, which reads as the epoch, far in the past.
        return sp.getLong(Constants.SP_AD_TIME, 0);
    }
}
