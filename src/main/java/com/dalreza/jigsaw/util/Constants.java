/*
 * Collects shared constants: grid sizes for easy and difficult puzzles, integer codes for play and
 * image modes, preference keys, lock-state strings, and score, level and time limits.
 */
package com.dalreza.jigsaw.util;

public interface Constants {
    // Jigsaw mode
    int DIFFICULT_COLUMN = 4;
    int DIFFICULT_ROW = 5;
    int EASY_COLUMN = 3;
    int EASY_ROW = 4;
    /**
     * These codes are stored under the MODE key, and EASY_MODE is the default read back when none
     * is saved.
     */
    int EASY_MODE = 0;
    int DIFFICULT_MODE = 1;

    String UNLOCKED = "unlocked";
    String LOCKED = "locked";

    String DEFAULT_BEST_TIME = "0";
    String DEFAULT_BEST_SCORE = "0";
    String SP_AD_TIME= "time";
    String MODE = "mode";
    String IMAGE_MODE = "image_mode";
    String SOUND = "sound";

    // For Gallery game type
    int JIGSAW_MODE = 0;
    int GALLERY_MODE = 1;

    int MAX_SCORE = 1000;
    int NO_OF_LEVELS = 30;
    String LEVEL_NO = "level_no";
    /**
     * 5 * 60 * 1000 = 300000 ms, small enough to compute as int before widening to long.
     */
    long TIME_INTERVAL_FIVE_MINUTES = 5 * 60 * 1000;

}
