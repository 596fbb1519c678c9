/*
 * Hosts two tabs, the built-in levels (ChooseLevelActivity) at index 0 and the gallery levels
 * (ChooseGalleryLevelActivity) at index 1. On each resume it selects the tab matching the
 * "image_mode" value that the child screens write. While any of their pending-start flags is true,
 * the tabs are hidden behind a progress bar until a child screen launches the level.
 */
package com.dalreza.jigsaw;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

public class ChooseLevelTabActivity extends TabActivity {

	private TabHost mTabHost;
	private TabHost.TabSpec mTabSpecJigsaw;
	private Intent mIntentJigsaw;
	private TabHost.TabSpec mTabSpecGallery;
	private Intent mIntentGallery;
	private Context mContext;
	private ProgressBar mProgressBar;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_layout);
		mContext = this;
		mProgressBar = findViewById(R.id.progressbar);
		mTabHost = getTabHost();
		 
	    // Tab for Jigsaw
	    Resources res = getResources();
	    mIntentJigsaw = new Intent().setClass(this, ChooseLevelActivity.class);
	    mTabSpecJigsaw = mTabHost.newTabSpec(res.getString(R.string.app_name))
		            .setIndicator(res.getString(R.string.app_name))
		            .setContent(mIntentJigsaw);
	    
	    
	    // Tab for Gallery
	    mIntentGallery = new Intent().setClass(this, ChooseGalleryLevelActivity.class);
	    mTabSpecGallery = mTabHost.newTabSpec(res.getString(R.string.gallery))
	            .setIndicator(res.getString(R.string.gallery))
	            .setContent(mIntentGallery);

	    // Adding all TabSpec to TabHost
	    mTabHost.addTab(mTabSpecJigsaw);
	    mTabHost.addTab(mTabSpecGallery);
	    
	    // Starts on the built-in tab and writes the matching mode, so the value read in onResume
	    // agrees with the shown tab.
	    mTabHost.setCurrentTab(0);
	    Utilities.setSharedPrefernces(this, "image_mode", Constants.JIGSAW_MODE);
	    
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A pending start in either child screen means a level is about to open, so the progress
		// bar replaces the tabs.
		if(ChooseGalleryLevelActivity.sGalleryCurrent || ChooseGalleryLevelActivity.sGalleryNext || ChooseLevelActivity.sJigsawCurrent || ChooseLevelActivity.sJigsawNext) {
			mTabHost.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mTabHost.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		// The stored mode is used directly as the tab index. Jigsaw mode must therefore equal 0
		// and gallery mode 1 for the right tab to be selected.
		mTabHost.setCurrentTab(Utilities.getSharedPrefernces(mContext,"image_mode"));
	}

}
