/*
 * Shows best scores and times for the jigsaw puzzles in separate easy and difficult lists filled
 * off the UI thread. onCreate records jigsaw as the current image mode, binds the views and starts
 * ShowListAyncTask. The task hides the lists behind progress bars, reads both lists from JigsawDB
 * and then attaches a StatisticsAdapter to each list.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalreza.jigsaw.adapter.StatisticsAdapter;
import com.dalreza.jigsaw.pojo.StatisticsPojo;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import java.util.ArrayList;

public class StatisticsJigsaw extends Activity {

	private Context mContext;
	private ProgressBar mProgressBarEasy;
	private ProgressBar mProgressBarDifficult;
	private ListView mLevelnamesEasy;
	private ListView mLevelnamesDifficult;
	private StatisticsAdapter mAdapterEasy;
	private StatisticsAdapter mAdapterDifficult;
	private JigsawDB mJigsawDB;
	private ArrayList<StatisticsPojo> mLevelStatsEasy;
	private ArrayList<StatisticsPojo> mLevelStatsDifficult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.statistics);
		mContext = this;
		// The tab activity restores its selected tab from image_mode on resume, so this marks the
		// jigsaw tab as current.
		Utilities.setSharedPrefernces(mContext, "image_mode", Constants.JIGSAW_MODE);
		setReferenes();
		setAdapter();
	}

	private void setReferenes() {
		mLevelnamesEasy = findViewById(R.id.level_list_easy);
		mLevelnamesDifficult = findViewById(R.id.level_list_difficult);
		mJigsawDB = JigsawDB.getInstance(this);
		mProgressBarEasy = findViewById(R.id.progressBar_easy);
		mProgressBarDifficult = findViewById(R.id.progressBar_difficult);
	}

	private void setAdapter() {

		new ShowListAyncTask().execute();

	}

	class ShowListAyncTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBarEasy.setVisibility(View.VISIBLE);
			mProgressBarDifficult.setVisibility(View.VISIBLE);
			mLevelnamesEasy.setVisibility(View.GONE);
			mLevelnamesDifficult.setVisibility(View.GONE);

		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Each getAllEntries call runs with the mode preference just set, easy for the first
			// and difficult for the second; the preference stays at difficult afterwards.
			Utilities.setSharedPrefernces(mContext, "mode", Constants.EASY_MODE);
			mLevelStatsEasy = mJigsawDB.getAllEntries();
			Utilities.setSharedPrefernces(mContext, "mode", Constants.DIFFICULT_MODE);
			mLevelStatsDifficult = mJigsawDB.getAllEntries();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBarEasy.setVisibility(View.GONE);
			mProgressBarDifficult.setVisibility(View.GONE);
			mLevelnamesEasy.setVisibility(View.VISIBLE);
			mLevelnamesDifficult.setVisibility(View.VISIBLE);
			// Both adapters report Constants.NO_OF_LEVELS rows and read entries by position, so
			// each list must hold at least that many entries; unlike the gallery screen, there is
			// no empty-state branch here.
			mAdapterEasy = new StatisticsAdapter(mContext, mLevelStatsEasy,
					Constants.NO_OF_LEVELS);
			mLevelnamesEasy.setAdapter(mAdapterEasy);
			mAdapterDifficult = new StatisticsAdapter(mContext,
					mLevelStatsDifficult, Constants.NO_OF_LEVELS);
			mLevelnamesDifficult.setAdapter(mAdapterDifficult);
		}
	}
}
