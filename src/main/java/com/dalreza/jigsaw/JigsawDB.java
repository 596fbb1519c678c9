/*
 * Stores puzzle progress and level images in SQLite, with separate tables for each picture source
 * (bundled jigsaw images or gallery) and for each difficulty. Every read and write chooses its
 * tables at call time from the "image_mode" preference, and most statistics calls also use the
 * "mode" preference, so callers must set those preferences first. A caught error is printed, and
 * the method then returns the default it assigned before the try, such as "unlocked", "0", 0 or
 * null. getInstance hands out one shared helper, and the overridden open methods fall back to
 * opening the database file directly when the normal open fails.
 */
package com.dalreza.jigsaw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalreza.jigsaw.pojo.StatisticsPojo;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Opened under DB_NAME at DB_VERSION; the four statistics tables share one schema keyed by level,
 * and the two image tables hold one encoded image per level.
 */
public class JigsawDB extends SQLiteOpenHelper {
	
	/**
	 * The four tables cross jigsaw versus gallery source with easy versus difficult; the
	 * "image_mode" and "mode" preferences pick one of them.
	 */
	public static final String TABLE_STATISTICS_EASY = "STATISTICS_EASY";
	public static final String TABLE_STATISTICS_DIFFICULT = "STATISTICS_DIFFICULT";
	public static final String TABLE_STATISTICS_GALLERY_EASY = "STATISTICS_GALLERY_EASY";
	public static final String TABLE_STATISTICS_GALLERY_DIFFICULT = "STATISTICS_GALLERY_DIFFICULT";
	
	/**
	 * One image table per picture source; each row holds a level number and that level's encoded
	 * image bytes.
	 */
	public static final String TABLE_IMAGES = "IMAGES";
	public static final String TABLE_GALLERY_IMAGES = "GALLERY_IMAGES";
	
	
	/**
	 * level is the primary key, so a second insert for the same level is rejected; locked, time
	 * and score are TEXT, which is why the getters return Strings.
	 */
	private static final String CREATE_TABLE_STATISTICS_EASY = "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS_EASY + " (level INTEGER PRIMARY KEY NOT NULL, locked TEXT, time TEXT, score TEXT);";
	private static final String CREATE_TABLE_STATISTICS_GALLERY_EASY = "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS_GALLERY_EASY + " (level INTEGER PRIMARY KEY NOT NULL, locked TEXT, time TEXT, score TEXT);";
	
	private static final String CREATE_TABLE_STATISTICS_DIFFICULT = "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS_DIFFICULT + " (level INTEGER PRIMARY KEY NOT NULL, locked TEXT, time TEXT, score TEXT);";
	private static final String CREATE_TABLE_STATISTICS_GALLERY_DIFFICULT = "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS_GALLERY_DIFFICULT + " (level INTEGER PRIMARY KEY NOT NULL, locked TEXT, time TEXT, score TEXT);";
	
	
	/**
	 * IF NOT EXISTS lets onCreate run again from onUpgrade without failing on tables that already
	 * exist.
	 */
	private static final String CREATE_TABLE_IMAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_IMAGES + " (level INTEGER PRIMARY KEY NOT NULL, image_blob BLOB);";
	private static final String CREATE_TABLE_GALLERY_IMAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_GALLERY_IMAGES + " (level INTEGER PRIMARY KEY NOT NULL, image_blob BLOB);";
	
	
	public static final String COLUMN_KEY_ROWID = "_id";
	public static final String COLUMN_LEVEL = "level";
	public static final String COLUMN_LOCKED = "locked";
	public static final String COLUMN_IMAGE_BLOB = "image_blob";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_SCORE = "score";

	public static final String DB_NAME = "JIGSAW_DATABASE";
	/**
	 * Raising this makes the helper call onUpgrade the next time the database is opened.
	 */
	public static final int DB_VERSION = 2;
	
	/**
	 * Used for the preference lookups that pick tables and for locating the database file in the
	 * fallback opens.
	 */
	private Context mContext;
	private static JigsawDB sInstance;
	/**
	 * Replaced by a new list on every getAllEntries call, so a list returned earlier is not
	 * changed by a later call.
	 */
	private ArrayList<StatisticsPojo> statisticsList;
	
	public JigsawDB(Context context) {
		
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}
	
	/*
	 *  function to get single instance of database
	 *  available in entire app.
	 */
	public static JigsawDB getInstance(Context context) {
		// Created on the first call only; the Context from that first call is the one kept, and
		// contexts passed later are ignored.
		if (sInstance == null)
			sInstance = new JigsawDB(context);

		return sInstance;
	}

	/*
	 * inserts the values for difficulty easy/hard.
	 */
	public void InsertValue(int level, String locked, String seconds, String score) {

		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_LEVEL, level);
			cv.put(COLUMN_LOCKED, locked);
			cv.put(COLUMN_TIME, seconds);
			cv.put(COLUMN_SCORE, score);
			// Only image_mode decides here: the same row goes into both the easy and the difficult
			// table, so both difficulties start from identical values.
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				// SQLiteDatabase.insert returns -1 instead of throwing when the level already
				// exists, so seeding again, e.g. inserting level 1 as "unlocked" on every launch,
				// leaves stored progress as it was.
				sqliteDatabase.insert(TABLE_STATISTICS_EASY, null, cv);
				sqliteDatabase.insert(TABLE_STATISTICS_DIFFICULT, null, cv);
			}else{
				sqliteDatabase.insert(TABLE_STATISTICS_GALLERY_EASY, null, cv);
				sqliteDatabase.insert(TABLE_STATISTICS_GALLERY_DIFFICULT, null, cv);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Updates values for difficulty easy/hard as per level.
	 */
	public void UpdateValue(int mLevel, String locked, String seconds, String score) 
	{

		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		try {

			ContentValues cv = new ContentValues();
			// The level is written back into the row as well; it equals the WHERE value, so the
			// key does not change.
			cv.put(COLUMN_LEVEL, mLevel);
			cv.put(COLUMN_LOCKED, locked);
			cv.put(COLUMN_TIME, seconds);
			cv.put(COLUMN_SCORE, score);

			String where = COLUMN_LEVEL + "=?";

			// The level is passed as a bound argument, e.g. level 7 gives args {"7"}, which
			// matches WHERE level=7.
			String[] args = { "" + mLevel };
			
			// Unlike InsertValue, only the table for the current difficulty is changed.
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
					sqliteDatabase.update(TABLE_STATISTICS_EASY, cv, where, args);
				}else{
					sqliteDatabase.update(TABLE_STATISTICS_DIFFICULT, cv, where, args);
				}
			
			}else{
				
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
					sqliteDatabase.update(TABLE_STATISTICS_GALLERY_EASY, cv, where, args);
				}else{
					sqliteDatabase.update(TABLE_STATISTICS_GALLERY_DIFFICULT, cv, where, args);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Returns all the levels and their best times and scores.
	 */
	public ArrayList<StatisticsPojo> getAllEntries() 
	{
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		statisticsList = new ArrayList<StatisticsPojo>();

		try {

			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE)
					c = db.query(TABLE_STATISTICS_EASY, null, null, null, null, null, null);
				else
					c = db.query(TABLE_STATISTICS_DIFFICULT, null, null, null, null, null, null);
				
			}else{
				
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE)
				c = db.query(TABLE_STATISTICS_GALLERY_EASY, null, null, null, null, null, null);
				else
				c = db.query(TABLE_STATISTICS_GALLERY_DIFFICULT, null, null, null, null, null, null);

			}
			
			if (c != null && c.getCount() > 0) {

				// The cursor starts before the first row, so one moveToNext per pass visits rows 0
				// through getCount()-1; no ORDER BY is given, so rows come in whatever order
				// SQLite returns.
				for (int count = 0; count < c.getCount(); count++) {
					c.moveToNext();

					StatisticsPojo statisticsPojo = new StatisticsPojo();

					statisticsPojo.setLevel(c.getInt(c.getColumnIndex(COLUMN_LEVEL)));
					statisticsPojo.setBestTime(c.getString(c.getColumnIndex(COLUMN_TIME)));
					statisticsPojo.setBestScore(c.getString(c.getColumnIndex(COLUMN_SCORE)));
					statisticsPojo.setLocked(c.getString(c.getColumnIndex(COLUMN_LOCKED)));

					statisticsList.add(statisticsPojo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!c.isClosed()) {
				c.close();
			}
		}
		return statisticsList;
	}

	/*
	 * function returns the status of a level.
	 * i.e. locked or unlocked.
	 */
	public String getLockStatus(int mLevel) {
		
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		// Returned unchanged when image_mode is not JIGSAW_MODE, because only the jigsaw tables
		// are queried below; in gallery mode every level reads as unlocked.
		String string = "unlocked";

		try {
			String[] columns = {COLUMN_LOCKED};

			String where = COLUMN_LEVEL + "=?";

			String[] args = { "" + mLevel };
			
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
					c = db.query(TABLE_STATISTICS_EASY, columns, where, args, null, null, null);
				}else{
					c = db.query(TABLE_STATISTICS_DIFFICULT, columns, where, args, null, null, null);
				}
				
				// If the level has no row, moveToNext leaves the cursor past the end, getString
				// throws, and the catch leaves string at "unlocked".
				c.moveToNext();
				string = c.getString(c.getColumnIndex(COLUMN_LOCKED));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return string;
	}

	/*
	 * function returns the best score of a level
	 * @param mLevel
	 */
	public String getBestScore(int mLevel) {

		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		// Default for a level with no row: the cursor ends past the end, getString throws, and the
		// catch keeps "0".
		String string = "0";
		try {
			String[] columns = { COLUMN_SCORE };

			String where = COLUMN_LEVEL + "=?";

			String[] args = { "" + mLevel };
			
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
					
					c = db.query(TABLE_STATISTICS_EASY, columns, where, args, null, null, null);
				}else{
					c = db.query(TABLE_STATISTICS_DIFFICULT, columns, where, args, null, null, null);
				}
				
			}else{
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
				
					c = db.query(TABLE_STATISTICS_GALLERY_EASY, columns, where, args, null, null, null);
				}else{
					c = db.query(TABLE_STATISTICS_GALLERY_DIFFICULT, columns, where, args, null, null, null);
				}
				
			}
			c.moveToNext();
			string = c.getString(c.getColumnIndex(COLUMN_SCORE));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!c.isClosed()) {
				c.close();
			}
		}
		return string;
	}

	/*
	 * function returns the best time of a level
	 * @param level
	 */
	public String getBestTime(int level) {
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		// Same lookup as getBestScore but on the time column; a level with no row yields "0".
		String string = "0";
		try {
			String[] columns = { COLUMN_TIME };

			String where = COLUMN_LEVEL + "=?";

			String[] args = { "" + level };
			
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
					
					c = db.query(TABLE_STATISTICS_EASY, columns, where, args, null, null, null);
				}else{
					c = db.query(TABLE_STATISTICS_DIFFICULT, columns, where, args, null, null, null);
				}
				
			}else{
				if(Utilities.getSharedPrefernces(mContext, "mode") == Constants.EASY_MODE){
				
					c = db.query(TABLE_STATISTICS_GALLERY_EASY, columns, where, args, null, null, null);
				}else{
					c = db.query(TABLE_STATISTICS_GALLERY_DIFFICULT, columns, where, args, null, null, null);
				}
				
			}
			
			c.moveToNext();
			string = c.getString(c.getColumnIndex(COLUMN_TIME));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!c.isClosed()) {
				c.close();
			}
		}
		return string;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try {
			// Sets the database locale to the device default; a failure here is printed and table
			// creation still goes ahead.
			db.setLocale(Locale.getDefault());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		db.execSQL(CREATE_TABLE_STATISTICS_EASY);
		db.execSQL(CREATE_TABLE_STATISTICS_GALLERY_EASY);
		
		db.execSQL(CREATE_TABLE_STATISTICS_DIFFICULT);
		db.execSQL(CREATE_TABLE_STATISTICS_GALLERY_DIFFICULT);
		
		db.execSQL(CREATE_TABLE_IMAGES);
		db.execSQL(CREATE_TABLE_GALLERY_IMAGES);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Running onCreate again creates only the tables missing from the older file; existing
		// tables and their rows are kept, and no columns are altered.
		onCreate(db);
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db;
		try {
			// Normal path, where the helper creates or upgrades the schema through onCreate and
			// onUpgrade.
			db = super.getWritableDatabase();
		} catch (SQLiteException e) {
			// Used when the helper cannot open the database: the file is opened directly,
			// read-write and without localized collators, and onCreate and onUpgrade are not run
			// on this path.
			File dbFile = mContext.getDatabasePath(DB_NAME);
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READWRITE
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db;
		try {
			// Same fallback as getWritableDatabase, but the file is opened read-only.
			db = super.getReadableDatabase();
		} catch (SQLiteException e) {
			File dbFile = mContext.getDatabasePath(DB_NAME);
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return db;
	}
	
	/*
	 *   function returns the number of level images stored
	 * for the current image mode
	 */
	public int noOfLevels(){
		
		int count = 0;
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				// One image row is stored per level, so the row count is the number of levels
				// seeded for the current picture source.
				c = db.query(TABLE_IMAGES, null, null, null, null, null, null);
			}else{
				c = db.query(TABLE_GALLERY_IMAGES, null, null, null, null, null, null);
			}
			
			count = c.getCount();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!c.isClosed()) {
				c.close();
			}
		}
		return count;
		
	}
	
	/*
	 *  function to store images in db
	 */
	public void insertImageInDB(int level, byte[] imageByte) {

		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_LEVEL, level);
			cv.put(COLUMN_IMAGE_BLOB, imageByte);
			
			// Only image_mode picks the table; a duplicate level is rejected by the primary key,
			// so the image stored first stays.
			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				sqLiteDatabase.insert(TABLE_IMAGES, null, cv);
			}else{
				sqLiteDatabase.insert(TABLE_GALLERY_IMAGES, null, cv);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * function to get images from database
	 */
	public Bitmap getImageBitmap(int level) {

		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		byte[] image = null;
		Bitmap bitmap = null;
		try {
			String[] columns = { COLUMN_IMAGE_BLOB };

			String where = COLUMN_LEVEL + "=?";

			String[] args = { "" + level };

			if(Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE){
				c = db.query(TABLE_IMAGES, columns, where, args, null, null,
					null);
			}else{
				c = db.query(TABLE_GALLERY_IMAGES, columns, where, args, null, null,
						null);
			}

			// Reads the single matching row; a level with no row makes getBlob throw, and null is
			// returned.
			c.moveToNext();
			image = c.getBlob(c.getColumnIndex(COLUMN_IMAGE_BLOB));
			// Decodes the stored bytes back into a Bitmap; an OutOfMemoryError is caught on its
			// own because it is not an Exception, and bitmap then stays null.
			bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);

		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (!c.isClosed()) {
				c.close();
			}
		}
		return bitmap;
	}

}
