/*
 * Runs one puzzle level. It loads the level's image from JigsawDB as a hint, then posts a handler
 * message that builds the grid adapter. It then blinks a play button until the player presses it,
 * which hides the hint and starts the timer. The adapter reports back through Callback: solved
 * shows time and score, stores a better result, unlocks the next level and wires the retry and
 * next buttons; finish closes the activity on low memory; swipe plays a sound. The public static
 * sShuffle flag is cleared while a level is being played and set back to true on retry, next and
 * destroy.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreza.jigsaw.adapter.JigsawActivityAdapter;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import java.util.Calendar;

public class JigsawActivity extends Activity implements OnClickListener {
	private Context mContext;
	private ScreenGrid mGridview;
	private Callback mCallBack;
	private Bitmap mImage;
	private int mLevel;
	private ImageView mHintImage;
	public static boolean sShuffle = true;
	private RelativeLayout mSolvedLayout;
	private ImageButton mPlayButton;
	private Animation anim;
	private JigsawDB mJigsaw;
	/**
	 * Reset to false just before the adapter is built; Callback.finish sets it to true, so a
	 * memory failure reported during adapter construction stops the grid from being set up.
	 */
	private boolean isOutOfMemory = false;
	private ImageView mPlayBackground;
	/**
	 * Gates the swipe sound; it is true from the play press until the level is solved.
	 */
	private Boolean mPlayPressed = false;
	private MediaPlayer mSolvedSound;
	private TextView mTimeTaken;
	private TextView mScore;
	private ImageButton mRetryLevel;
	private ImageButton mNextLevel;
	private Calendar mStartTime;
	private Calendar mEndTime;
	private MediaPlayer mSwipeSound;
	private int mScreenWidth;
	private int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jigsaw_main);
		mContext = this;
		mJigsaw = JigsawDB.getInstance(mContext);
		// View references must be bound before listeners are attached and before setHintImage uses
		// them.
		setReferences();
		setListeners();
		setScreenSize();
		mPlayButton.setVisibility(View.GONE);
		mPlayBackground.setVisibility(View.GONE);
		anim = new AlphaAnimation(1.0f, 0.0f);
		Intent intent = getIntent();
		// The launching intent must carry extras; getInt yields 0 if "level_no" is absent.
		mLevel = intent.getExtras().getInt("level_no");
		setHintImage();
		mCallBack = new Callback() {

			@Override
			public void solved(final Context context) {
				mPlayPressed = false;
				// solved may be called off the UI thread, so the view updates are posted to the
				// main looper.
				Handler h = new Handler(mContext.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						if (Utilities.getSoundSharedPrefernces(mContext,
								"sound"))
							mSolvedSound.start();
						mEndTime = Calendar.getInstance();
						mGridview.setVisibility(View.GONE);
						mHintImage.setVisibility(View.VISIBLE);
						mSolvedLayout.setVisibility(View.VISIBLE);
						// On the last level the next-level control is hidden and retry is centred
						// in its place.
						if(mLevel == mJigsaw.noOfLevels()){
							findViewById(R.id.next_level_layout).setVisibility(View.GONE);
							RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mRetryLevel.getLayoutParams();
							para.addRule(RelativeLayout.CENTER_HORIZONTAL);
							mRetryLevel.setLayoutParams(para);
						}
						// Example: 135000 ms gives 135 s, so mins is 2 and secs is 15; under 60 s
						// the minutes part is left out entirely.
						long elapsedSecs = (mEndTime.getTimeInMillis() - mStartTime.getTimeInMillis()) / 1000;
						long mins = (elapsedSecs / 60);
						String time = "";
						if (mins != 0)
							time = mins + " " + getResources().getString(R.string.mins) + " ";
						long secs = (elapsedSecs % 60);
						time +=  secs + " "+ getResources().getString(R.string.secs);
						mTimeTaken.setText((time + "\n"));
						int score;
						// Anything under 15 s earns MAX_SCORE. From 15 s on, each elapsed second
						// costs a point, so 40 s gives MAX_SCORE minus 40, and times beyond
						// MAX_SCORE clamp to 0.
						if (elapsedSecs < 15)
							score = Constants.MAX_SCORE;
						else 
							score = Constants.MAX_SCORE - (int) elapsedSecs;
						if (score < 0)
							score = 0;
						String scoreString = "" + score;
						mScore.setText(scoreString);
						// The best score is stored as text and must parse as an integer.
						int bestScore = Integer
								.parseInt(mJigsaw.getBestScore(mLevel));
						if (bestScore < score) {
							mJigsaw.UpdateValue(mLevel, "unlocked", time, scoreString);
						} else if (bestScore == score) {
							String bestTime = mJigsaw.getBestTime(mLevel);
							// "0" is the time written when a level is unlocked but not yet
							// finished, so any real result replaces it.
							if("0".equals(bestTime)){
								mJigsaw.UpdateValue(mLevel, "unlocked", time, scoreString);	
							}else{
								// Stored time is either "<secs> <unit>" or "<mins> <unit> <secs> <unit>"
								String[] timeSplit = bestTime.split(" ");
								long bestTimeInSecs;
								// Example: a stored time of 2 minutes and 15 seconds splits into
								// four tokens, giving 2*60+15 = 135; a seconds-only time splits
								// into two tokens.
								if(timeSplit.length == 2){
									bestTimeInSecs = Integer.parseInt(timeSplit[0]);
								}else {
									bestTimeInSecs = Integer.parseInt(timeSplit[0]) * 60 + Integer.parseInt(timeSplit[2]);
								}
								// Only a strictly faster time replaces the record at an equal
								// score.
								if (bestTimeInSecs > elapsedSecs)
									mJigsaw.UpdateValue(mLevel, "unlocked", time, scoreString);	
							}
						}
						// In image mode 0, solving also unlocks the following level, while it is
						// still locked, with blank time and score, up to level 30.
						if (Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE) {
							if (mLevel + 1 <= Constants.NO_OF_LEVELS && "locked".equals(mJigsaw.getLockStatus(mLevel + 1))) {
								mJigsaw.UpdateValue(mLevel + 1, "unlocked", "0", "0");
							}
						}
					}
				});
				// These listeners are attached only once the level is solved, so the buttons do
				// nothing before then.
				mRetryLevel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets flags on the chooser activity to reopen the same level, then closes
						// this one.
						JigsawActivity.sShuffle = true;
						if (Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE) {
							ChooseLevelActivity.sJigsawCurrent = true;
							ChooseLevelActivity.sJigsawCurrentLevel = mLevel;
						} else {
							ChooseGalleryLevelActivity.sGalleryCurrent = true;
							ChooseGalleryLevelActivity.sGalleryCurrentLevel = mLevel;
						}
						JigsawActivity.this.finish();
					}
				});
				mNextLevel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JigsawActivity.sShuffle = true;
						if (Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE) {
							// No bound check is needed here because the next-level control is
							// hidden on the last level.
							ChooseLevelActivity.sJigsawNext = true;
							ChooseLevelActivity.sJigsawNextLevel = mLevel + 1;
						} else {
							ChooseGalleryLevelActivity.sGalleryNext = true;
							ChooseGalleryLevelActivity.sGalleryNextLevel = mLevel + 1;
						}
						JigsawActivity.this.finish();
					}
				});
			}

			@Override
			public void finish() {
				// Marks the activity as out of memory so that handleMessage skips attaching an
				// adapter that failed during construction.
				JigsawActivity.this.isOutOfMemory = true;
				Utilities
						.showToast(JigsawActivity.this, R.string.memory_low);
				JigsawActivity.this.finish();
			}

			@Override
			public void swipe() {
				Handler h = new Handler(mContext.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						// The swipe sound plays only after play is pressed and only while the
						// sound preference is on.
						if (mPlayPressed
								&& Utilities
										.getSoundSharedPrefernces(mContext,
												"sound"))
							mSwipeSound.start();
					}
				});

			}
		};
	}

	private void setScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

	}

	private void setHintImage() {
		// Any exception while loading or showing the bitmap ends the level with a low-memory
		// toast.
		try {
			if (Utilities.getSharedPrefernces(mContext, "image_mode") == Constants.JIGSAW_MODE) {
				mImage = mJigsaw.getImageBitmap(mLevel);
			} else {
				mImage = mJigsaw.getImageBitmap(mLevel);
			}
			mHintImage.setImageBitmap(mImage);
			// The field mHandler is initialised when the activity is constructed, so it exists here. Its
			// message is handled only after onCreate returns, by which point mCallBack has been
			// assigned.
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			Utilities.showToast( mContext,
					R.string.memory_low);
			e.printStackTrace();
			finish();
		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// This flag must be reset before the adapter is constructed, because its constructor
			// may call mCallBack.finish.
			isOutOfMemory = false;
			mGridview.setVisibility(View.VISIBLE);
			JigsawActivityAdapter adapter = new JigsawActivityAdapter(mContext,
					mImage, mGridview, mLevel, mCallBack, mScreenWidth, mScreenHeight);
			if (!isOutOfMemory) {
				mGridview.setAdapter(adapter);
				mGridview.setBackgroundColor(Color.BLACK);
				// The grid stays hidden behind the hint image until play is pressed, giving the
				// player time to memorise the picture.
				mGridview.setVisibility(View.INVISIBLE);
				mPlayButton.setVisibility(View.VISIBLE);
				mPlayBackground.setVisibility(View.VISIBLE);
				startAnimation();
			}
		}
	};

	private void startAnimation() {
		Utilities.showToast( mContext, R.string.memorize);
		// Fades the button from opaque to transparent over one second and back, repeating until
		// onClick clears the animation.
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		mPlayButton.setAnimation(anim);
	}

	private void setReferences() {
		mGridview = findViewById(R.id.gridview);
		mHintImage = findViewById(R.id.image_hint);
		mSolvedLayout = findViewById(R.id.solved_layout);
		mPlayButton = findViewById(R.id.play_button);
		mPlayBackground = findViewById(R.id.play_background);
		mTimeTaken = findViewById(R.id.time_taken_tv);
		mScore = findViewById(R.id.scored_tv);
		mRetryLevel = findViewById(R.id.retry_level);
		mNextLevel = findViewById(R.id.next_level);
		mSolvedSound = MediaPlayer.create(this, R.raw.solved);
		mSwipeSound = MediaPlayer.create(this, R.raw.slide);
	}

	private void setListeners() {
		mPlayButton.setOnClickListener(this);

	}

	/**
	 * The adapter reports solving, memory failure and each swipe to this activity through this
	 * interface.
	 */
	public interface Callback {
		public void solved(Context context);

		public void finish();

		public void swipe();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag makes the next launch shuffle. MediaPlayer.create returns null on
		// failure, hence the checks before release.
		sShuffle = true;
		if (mSolvedSound != null)
			mSolvedSound.release();
		if (mSwipeSound != null)
			mSwipeSound.release();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_button) {
			// Shuffling is off while the level is in play.
			sShuffle = false;
			mPlayPressed = true;
			mHintImage.setVisibility(View.GONE);
			mPlayButton.clearAnimation();
			mPlayButton.setVisibility(View.GONE);
			mPlayBackground.setVisibility(View.GONE);
			// Timing starts here, so the time spent memorising the hint is not counted in the
			// score.
			mStartTime = Calendar.getInstance();
			mGridview.setVisibility(View.VISIBLE);
			Utilities
					.showToast( mContext, R.string.press_and_hold);
		}
	}

}
