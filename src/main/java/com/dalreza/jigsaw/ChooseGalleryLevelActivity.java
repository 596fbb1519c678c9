/*
 * Shows the gallery levels in a grid and lets the user add a new level by picking an image, which
 * is downscaled, JPEG-compressed and stored in JigsawDB. The level count is the number of JigsawDB
 * entries; it is re-read on every onResume and passed to LevelGridAdapter. A tapped level is
 * stored in mLevelNo, then JigsawActivity is started either at once or after an interstitial ad
 * closes, with ads limited by a five-minute interval kept in SharedPrefUtils. When the public
 * static flags sGalleryNext or sGalleryCurrent are true at onResume, a wait overlay is shown and
 * the Handler starts that level after 500 ms.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ChooseGalleryLevelActivity extends Activity implements View.OnClickListener {
	private GridView mGridView;
	private LevelGridAdapter mLevelGridAdapter;
	private ImageView mWaitBackground;
	/**
	 * Delay in milliseconds before the Handler starts a pending level after onResume.
	 */
	private final int DELAYED_MESSAGE = 500;
	/**
	 * Request code given to startActivityForResult and checked in onActivityResult, so only the
	 * image picker's result is handled.
	 */
	private final int SELECT_PICTURE = 1;
	private InterstitialAd mInterstitialAd;
	private ImageButton mGallery;
	/**
	 * onResume checks sGalleryNext before sGalleryCurrent. The Handler clears each flag before it
	 * launches the level, so that level is not started again on the next resume.
	 */
	public static boolean sGalleryNext;
	public static int sGalleryNextLevel;
	public static boolean sGalleryCurrent;
	public static int sGalleryCurrentLevel;
	/**
	 * Thirty thumbnail drawables, one per level slot, handed to LevelGridAdapter together with the
	 * current level count.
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
	 * Re-read in onResume, which also runs after the picker returns, so the limit check in onClick
	 * sees newly added levels.
	 */
	private int mNoOfLevels;
	/**
	 * Remembered so that both showInterstitial and the ad-closed listener start the same level.
	 */
	private int mLevelNo;
	
	
	//Handler to delay display of levels if newly open next level screen or play again.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the sGalleryNext branch of onResume and message 2 from the
			// sGalleryCurrent branch.
			if(msg.what == 1) {
				sGalleryNext = false;
				startLevel(sGalleryNextLevel);
			} else if(msg.what == 2) {
				sGalleryCurrent = false;
				startLevel(sGalleryCurrentLevel);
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
		// ChooseLevelTabActivity reads "image_mode" to pick its tab, so each screen writes its own
		// mode on create and on resume.
		Utilities.setSharedPrefernces(this, "image_mode", Constants.GALLERY_MODE);
		
		setRefernces();
		setListeners();
		// The layout is shared with ChooseLevelActivity, which hides this button.
		mGallery.setVisibility(View.VISIBLE);
		
		mNoOfLevels = JigsawDB.getInstance(this).getAllEntries().size();
		mLevelGridAdapter = new LevelGridAdapter(this, levelsResId, mNoOfLevels);
		mGridView.setAdapter(mLevelGridAdapter);
		
		// With no stored entries the grid is empty, so a toast is shown instead.
		if(mNoOfLevels <= 0)
			Utilities.showToast(this, R.string.gallery_toast);
		
		// Reset on create so that flag values left over from a previous instance do not trigger an
		// automatic start.
		sGalleryNext = false;
		sGalleryCurrent = false;
		
		// Create the InterstitialAd and set the adUnitId.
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
	
	private void setListeners() {
		mGallery.setOnClickListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utilities.setSharedPrefernces(this, "image_mode", Constants.GALLERY_MODE);
		mNoOfLevels = JigsawDB.getInstance(this).getAllEntries().size();
		// Uses the adapter's own overload, which takes the new level count.
		mLevelGridAdapter.notifyDataSetChanged(mNoOfLevels);
		// Hidden by default and shown only when a start is pending, so it covers the grid during
		// the delay.
		mWaitBackground.setVisibility(View.GONE);
		if(sGalleryNext) {
			mWaitBackground.setVisibility(View.VISIBLE);
			mWaitBackground.bringToFront();
			mHandler.sendEmptyMessageDelayed(1, DELAYED_MESSAGE);

		} else if(sGalleryCurrent) {
			mWaitBackground.setVisibility(View.VISIBLE);
			mWaitBackground.bringToFront();
			mHandler.sendEmptyMessageDelayed(2, DELAYED_MESSAGE);
		}
		
	}
	
	/**
	 * Stores the level, requests an ad, then lets showInterstitial either show the ad or start the
	 * level directly.
	 */
	public void onGridClick(int levelNo) {
		mLevelNo = levelNo;
	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
	    showInterstitial();
	}
	
	 private void showInterstitial() {
		 // If the ad is not loaded yet, the level starts immediately without an ad.
		 if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			   long lastShowedadTime = SharedPrefUtils.getLastAdShownTime(this);
			   // A stored time of zero or less means no ad has been shown yet. The time is saved
			   // before show(), so the next ad must wait TIME_INTERVAL_FIVE_MINUTES from now.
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
	 * Passes the level number to JigsawActivity as the "level_no" extra.
	 */
	private void startLevel(int levelNo) {
		Intent intent = new Intent(this, JigsawActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("level_no", levelNo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery:
			// Once the count equals Constants.NO_OF_LEVELS, the picker is not opened.
			if(mNoOfLevels == Constants.NO_OF_LEVELS) {
				Utilities.showToast(this, R.string.max_levels);
			} else {
				openGallery();
			}
			break;

		default:
			break;
		}
		
	}
	
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();

                try {
                	JigsawDB jigsaw = JigsawDB.getInstance(this);
                	// The new level is numbered count + 1; with 3 stored entries, the picked image
                	// becomes level 4.
                	int level = jigsaw.getAllEntries().size();
                	Bitmap bitmap = getThumbnail(selectedImageUri);
                	// getThumbnail returns null when the bounds pass cannot read a size.
                	if (bitmap == null) {
                		Utilities.showToast(this, R.string.not_a_picture);
                		return;
                	}
                	// Scaled to exactly the screen width and height without keeping the aspect
                	// ratio. getThumbnail has already filled in those sizes if they were zero.
                	Bitmap image = Bitmap.createScaledBitmap(bitmap, Utilities.sScreenWidth, Utilities.sScreenHeight, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();     
                    // Quality 30 keeps the stored byte array small.
                    image.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    byte[] imageByte = bos.toByteArray();
                    jigsaw.insertImageInDB(level+1, imageByte);
                    bitmap.recycle();
                    // The level's row is added only after its image has been stored.
                    jigsaw.InsertValue((level+1), "unlocked", "0", "0");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                	e.printStackTrace();
                }
               
            }		
    	}
    }
	
	/**
	 * Decodes in two passes: first only the dimensions, then the full image with a power-of-two
	 * inSampleSize. The stream is opened twice because the first decode consumes it.
	 */
	private Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException{
		Bitmap bitmap = null;
      InputStream input = this.getContentResolver().openInputStream(uri);

      BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
      onlyBoundsOptions.inJustDecodeBounds = true;
      onlyBoundsOptions.inDither = true;//optional
      onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
      BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
      input.close();
      // The decoder reports -1 for width or height when the data is not an image it can read.
      if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
          return null;

      // Uses the longer side, so landscape and portrait images are sized the same way.
      int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

      if(Utilities.sScreenHeight == 0) {
          Display display = getWindowManager().getDefaultDisplay();
          Utilities.sScreenWidth = display.getWidth();
          Utilities.sScreenHeight = display.getHeight();
      }
      
      // This is integer division, so the result is floored: a 3000 px side on a 1280 px screen
      // gives 2, and 2000 px gives 1.
      double ratio = (originalSize > Utilities.sScreenHeight) ? (originalSize / Utilities.sScreenHeight) : 1.0;

      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
      bitmapOptions.inDither = true;//optional
      bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
      input = this.getContentResolver().openInputStream(uri);
      bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
      input.close();
      return bitmap;
      
  }
	private static int getPowerOfTwoForSampleRatio(double ratio){
      // highestOneBit gives the largest power of two not above the floored ratio, so 3 gives 2 and
      // 5 gives 4. A ratio below 1 floors to 0, which gives 0, so 1 is returned.
      int k = Integer.highestOneBit((int)Math.floor(ratio));
      if(k==0) return 1;
      else return k;
  }


}
