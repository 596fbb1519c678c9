/*
 * Seeds the database behind a splash screen: it records the display size, then a background task
 * scales each bundled hint image to that size, compresses it and stores it with the level's
 * starting statistics while advancing the progress bar. When seeding ends it opens StartActivity
 * and closes itself.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import java.io.ByteArrayOutputStream;

public class SplashActivity extends Activity{

	private ProgressBar mProgressBar;
	private JigsawDB mJigsaw;
	private Bitmap mBitmap = null;
	private Bitmap mImage = null;
	private DownloadImagesAyncTask mDownloadAysncTask;
	private byte[] mImageByte = null; 
	private Context mContext;
	/**
	 * Level i uses hintIamges[i-1]; there are 30 entries, so Constants.NO_OF_LEVELS must not
	 * exceed 30.
	 */
	private int hintIamges[] = {
		R.drawable.hint_1,
		R.drawable.hint_2,
		R.drawable.hint_3,
		R.drawable.hint_4,
		R.drawable.hint_5,
		R.drawable.hint_6,
		R.drawable.hint_7,
		R.drawable.hint_8,
		R.drawable.hint_9,
		R.drawable.hint_10,
		R.drawable.hint_11,
		R.drawable.hint_12,
		R.drawable.hint_13,
		R.drawable.hint_14,
		R.drawable.hint_15,
		R.drawable.hint_16,
		R.drawable.hint_17,
		R.drawable.hint_18,
		R.drawable.hint_19,
		R.drawable.hint_20,
		R.drawable.hint_21,
		R.drawable.hint_22,
		R.drawable.hint_23,
		R.drawable.hint_24,
		R.drawable.hint_25,
		R.drawable.hint_26,
		R.drawable.hint_27,
		R.drawable.hint_28,
		R.drawable.hint_29,
		R.drawable.hint_30};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		mContext = this;
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		mJigsaw = JigsawDB.getInstance(SplashActivity.this);
		// Must come before the task starts, since JigsawDB routes every insert by this preference.
		Utilities.setSharedPrefernces(mContext, "image_mode", Constants.JIGSAW_MODE);
		mProgressBar = findViewById(R.id.progressBar);
		mProgressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		mProgressBar.setProgress(0);
		mDownloadAysncTask = new DownloadImagesAyncTask();
		// Called before execute because putImagesInDB scales each image to Utilities.sScreenWidth
		// and sScreenHeight.
		setScreenSize();
		mDownloadAysncTask.execute();
		
		
	}

	/*
	 * function to find and store screen dimension
	 */
	private void setScreenSize() {

		Display display = getWindowManager().getDefaultDisplay();
		Utilities.sScreenWidth = display.getWidth();
		Utilities.sScreenHeight = display.getHeight();
	}

	/*
	 * function scales the bundled hint images to the screen size and stores
	 * them with their initial level statistics in the database
	 */
	private void putImagesInDB(Context context) {
		
		// Runs on the AsyncTask worker thread; levels count from 1 to match the database keys.
		for (int i = 1; i <= Constants.NO_OF_LEVELS; i++) {
			
			final int progress = i;
			// The progress bar is a view, so each update is posted to the UI thread; it shows the
			// current level number.
			runOnUiThread(new Runnable() {
			    public void run() {
			    	mProgressBar.setProgress(progress);
			    }
			});
			
			
			mBitmap = BitmapFactory.decodeResource(getResources(), hintIamges[i-1]);
			mImage = Bitmap.createScaledBitmap(mBitmap, Utilities.sScreenWidth, Utilities.sScreenHeight, true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			mImage.compress(Bitmap.CompressFormat.JPEG, 30, bos);
			mImageByte = bos.toByteArray();
			mJigsaw.insertImageInDB(i, mImageByte);
			 // Only level 1 starts unlocked; every level starts with time and score "0".
			 if (i == 1) {
					mJigsaw.InsertValue(i, "unlocked", "0", "0");
				} else {
					mJigsaw.InsertValue(i, "locked", "0", "0");
				}
			
			// Frees both bitmaps' pixel memory before the next level, so only one pair of
			// full-screen bitmaps is held at a time.
			mBitmap.recycle();
			mImage.recycle();
			mImageByte = null;
			mBitmap = null;
			mImage = null;
			System.gc();
		}
	}
	class DownloadImagesAyncTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			putImagesInDB(mContext);
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// onPostExecute runs on the UI thread, so this 200 ms pause keeps the splash on
				// screen briefly.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startActivity(new Intent(mContext, StartActivity.class));
			// Finishing removes the splash, so pressing Back in StartActivity does not return
			// here.
			finish();
		} 
		
		
	}
}
