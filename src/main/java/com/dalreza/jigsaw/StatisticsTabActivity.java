/*
 * Hosts the two statistics screens as tabs, jigsaw first and gallery second, each backed by its
 * own activity. Each tab's activity writes the image_mode preference in its onCreate, and this
 * activity reads it on resume to reselect a tab.
 */
package com.dalreza.jigsaw;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

public class StatisticsTabActivity extends TabActivity {

	private TabHost mTabHost;
	private Intent mIntentJigsaw, mIntentGallery;
	private TabHost.TabSpec mTabSpecJigsaw, mTabSpecGallery;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tab_layout);

		mContext = this;

		mTabHost = getTabHost();
		Resources res = getResources();

		mIntentJigsaw = new Intent().setClass(this, StatisticsJigsaw.class);
		mTabSpecJigsaw = mTabHost
				.newTabSpec(res.getString(R.string.app_name))
				.setIndicator(res.getString(R.string.app_name))
				.setContent(mIntentJigsaw);

		mIntentGallery = new Intent().setClass(this, StatisticsGallery.class);
		mTabSpecGallery = mTabHost
				.newTabSpec(res.getString(R.string.gallery))
				.setIndicator(res.getString(R.string.gallery))
				.setContent(mIntentGallery);

		mTabHost.addTab(mTabSpecJigsaw);
		mTabHost.addTab(mTabSpecGallery);

		// Tab 0 is the jigsaw tab, and image_mode is reset to match, so onResume starts from the
		// jigsaw tab unless the gallery screen later writes its own mode.
		mTabHost.setCurrentTab(0);
		Utilities.setSharedPrefernces(this, "image_mode", Constants.JIGSAW_MODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored mode is used directly as a tab index, so JIGSAW_MODE and GALLERY_MODE must
		// equal 0 and 1 to match the order in which the tabs were added.
		mTabHost.setCurrentTab(Utilities.getSharedPrefernces(mContext, "image_mode"));
	}

}
