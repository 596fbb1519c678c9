/*
 * Shows the saved sound setting in the toggle on create, then sends every button through one
 * onClick that switches on the view id. The mode buttons write the chosen mode to shared
 * preferences before they start the level picker, so the picker starts with that mode already
 * stored. The sound toggle writes its new checked state back to the same preference store, so the
 * menu and the setting stay in step.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ToggleButton;

import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

/**
 * Main menu: Easy or Difficult sets the mode and opens the level picker, Statistics opens the
 * statistics, and the sound button shows and flips the sound setting.
 */
public class StartActivity extends Activity implements View.OnClickListener {
	private Button mEasy;
	private Button mDifficult;
	private Button mStatistics;
	private ToggleButton mSound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_screen);
		// The lookups must run before setListeners, which dereferences every field.
		setRefernces();
		setListeners();
		// This runs after the lookups so that mSound exists, and it replaces the layout's initial
		// state with the stored one.
		mSound.setChecked(Utilities.getSoundSharedPrefernces(this, Constants.SOUND));
	}

	private void setRefernces() {
		mEasy = findViewById(R.id.easy);
		mDifficult = findViewById(R.id.difficult);
		mStatistics = findViewById(R.id.statistics);
		mSound = findViewById(R.id.sound);
	}

	private void setListeners() {
		mEasy.setOnClickListener(this);
		mDifficult.setOnClickListener(this);
		mStatistics.setOnClickListener(this);
		mSound.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.easy:
			Utilities.setSharedPrefernces(this, Constants.MODE, Constants.EASY_MODE);
			startActivity(new Intent(this, ChooseLevelTabActivity.class));
			break;
		case R.id.difficult:
			Utilities.setSharedPrefernces(this, Constants.MODE, Constants.DIFFICULT_MODE);
			startActivity(new Intent(this, ChooseLevelTabActivity.class));
			break;
		case R.id.statistics:
			startActivity(new Intent(this, StatisticsTabActivity.class));
			break;
		case R.id.sound:
			// The button has already flipped its state when the click arrives.
			Utilities.setSoundSharedPrefernces(this, Constants.SOUND, mSound.isChecked());
			break;
		default:
			break;
		}
	}
}
