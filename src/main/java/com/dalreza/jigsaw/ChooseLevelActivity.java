/*
 * Shows the built-in levels in a grid and starts JigsawActivity for a tapped level, without the
 * gallery picker. The level count comes from the JigsawDB entries and is refreshed on every
 * onResume. A tap stores the level, requests an interstitial ad, and starts the level either after
 * the ad closes or at once when no ad is loaded or one was shown less than five minutes ago. When
 * the public static flags sJigsawNext or sJigsawCurrent are true at onResume, a wait overlay is
 * shown and the Handler starts that level after 500 ms.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalreza.jigsaw.adapter.LevelGridAdapter;
import com.dalreza.jigsaw.util.SharedPrefUtils;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

public class ChooseLevelActivity extends Activity {
	private GridView mGridView;
	private LevelGridAdapter mLevelGridAdapter;
	private ImageView mWaitBackground;
	private final int DELAYED_MESSAGE = 500;
	private InterstitialAd mInterstitialAd;
	private ImageButton mGallery;
	/**
	 * sJigsawNext is checked before sJigsawCurrent, and the Handler clears each flag before
	 * launching so the same level is not started twice.
	 */
	public static boolean sJigsawNext;
	public static int sJigsawNextLevel;
	public static boolean sJigsawCurrent;
	public static int sJigsawCurrentLevel;
	/**
	 * Thirty thumbnail drawables, one per grid slot, given to LevelGridAdapter.
	 */
	private int[] levelsResId = { R.drawable.level_one,
								R.drawable.level_two,
								R.drawable.level_three,
								R.drawable.level_four,
								R.drawable.level_five,
								R.drawable.level_six,
								R.drawable.level_seven,
								R.drawable.level_eight,
								R.drawable.level_nine,
								R.drawable.level_ten,
								R.drawable.level_eleven,
								R.drawable.level_twelve,
								R.drawable.level_thirteen,
								R.drawable.level_fourteen,
								R.drawable.level_fifteen,
								R.drawable.level_sixteen,
								R.drawable.level_seventeen,
								R.drawable.level_eighteen,
								R.drawable.level_nineteen,
								R.drawable.level_twenty,
								R.drawable.level_twenty_one,
								R.drawable.level_twenty_two,
								R.drawable.level_twenty_three,
								R.drawable.level_twenty_four,
								R.drawable.level_twenty_five,
								R.drawable.level_twenty_six,
								R.drawable.level_twenty_seven,
								R.drawable.level_twenty_eight,
								R.drawable.level_twenty_nine,
								R.drawable.level_thirty
									};
	/**
	 * The JigsawDB entry count, which the adapter receives as the number of levels.
	 */
	private int mNoOfLevels;
	private int mLevelNo;
	
	
	//Handler to delay display of levels if newly open next level screen or play again.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 starts the next level and message 2 the current one, matching the two
			// branches in onResume.
			if(msg.what == 1) {
				sJigsawNext = false;
				startLevel(sJigsawNextLevel);
			} else if(msg.what == 2) {
				sJigsawCurrent = false;
				startLevel(sJigsawCurrentLevel);
			}
		}
		
	};
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_level);
		// Writes jigsaw mode so ChooseLevelTabActivity reopens this tab.
		Utilities.setSharedPrefernces(this, "image_mode", Constants.JIGSAW_MODE);
		
		setRefernces();
		// The layout is shared with the gallery screen, and this screen hides the add-image
		// button.
		mGallery.setVisibility(View.GONE);
		
		mNoOfLevels = JigsawDB.getInstance(this).getAllEntries().size();
		mLevelGridAdapter = new LevelGridAdapter(this, levelsResId, mNoOfLevels);
		mGridView.setAdapter(mLevelGridAdapter);
		
		// Reset on create so that flags left from an earlier instance do not start a level.
		sJigsawNext = false;
		sJigsawCurrent = false;
		
	    mInterstitialAd = new InterstitialAd(this);

	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	    // Closing the ad starts the stored level, so the ad only delays the launch.
	    mInterstitialAd.setAdListener(new AdListener() {
	           @Override
               public void onAdClosed() {
                    // Proceed to the selected level.
                   startLevel(mLevelNo);
               }
	  });
		
	}
	
	private void setRefernces() {
		mGridView = findViewById(R.id.level_grid);
		mWaitBackground = findViewById(R.id.wait_background);
		mGallery = findViewById(R.id.gallery);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utilities.setSharedPrefernces(this, "image_mode", Constants.JIGSAW_MODE);
		mNoOfLevels = JigsawDB.getInstance(this).getAllEntries().size();
		mLevelGridAdapter.notifyDataSetChanged(mNoOfLevels);
		// The overlay stays hidden unless a start is pending, and it covers the grid during the
		// 500 ms delay.
		mWaitBackground.setVisibility(View.GONE);
		if(sJigsawNext) {
			mWaitBackground.setVisibility(View.VISIBLE);
			mWaitBackground.bringToFront();
			mHandler.sendEmptyMessageDelayed(1, DELAYED_MESSAGE);

		} else if(sJigsawCurrent) {
			mWaitBackground.setVisibility(View.VISIBLE);
			mWaitBackground.bringToFront();
			mHandler.sendEmptyMessageDelayed(2, DELAYED_MESSAGE);
		}
	}
	/**
	 * Stores the level, requests an ad, then showInterstitial decides whether to show the ad or
	 * start the level directly.
	 */
	public void onGridClick(int levelNo) {
		mLevelNo = levelNo;
	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
	    showInterstitial();
	}
	
	 private void showInterstitial() {
		 if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			   long lastShowedadTime = SharedPrefUtils.getLastAdShownTime(this);
			   // Zero or less means no ad has been shown yet. Otherwise more than five minutes
			   // must have passed, and the timestamp is saved before show().
			   if(lastShowedadTime <= 0 || (System.currentTimeMillis() - lastShowedadTime) > Constants.TIME_INTERVAL_FIVE_MINUTES) {
				SharedPrefUtils.setLastAdShownTime(this);
		        mInterstitialAd.show();
			   } else {
				   startLevel(mLevelNo);
			   }
		 } else {
            // Proceed to the selected level.
			 startLevel(mLevelNo);
		 }
	 }

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * The level number travels to JigsawActivity as the "level_no" extra.
	 */
	private void startLevel(int levelNo) {
		Intent intent = new Intent(this, JigsawActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("level_no", levelNo);
		intent.putExtras(bundle);
		startActivity(intent);
	}


}
