/*
 * Screen that runs one exam through a QuizPanel and shows a native ad. The panel is built and
 * started in onCreate; complete stops it and reveals the operate group, from which continueExam
 * restarts it or exit ends the run. Exit either just finishes or, when the panel's tip is not
 * shown, first opens QuizResultActivity with the panel's total score. The ad view follows the
 * activity's pause, resume and destroy calls.
 */
package com.evvalix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;
import com.evvalix.R;
import com.evvalix.TxApplication;
import com.evvalix.TxFragmentActivity;
import com.evvalix.exam.QuizPanel;
import com.evvalix.service.AdService;

public class QuizActivity extends TxFragmentActivity {

	private QuizPanel quizPanel;
	private NativeExpressAdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TxApplication application = (TxApplication) getApplication();

		setContentView(R.layout.quiz);

		mAdView = (NativeExpressAdView)findViewById(R.id.adView);

		quizPanel = new QuizPanel(application,this);
		quizPanel.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		complete();//activity is destroyed ,so we need complete the exam
		super.onSaveInstanceState(outState);
	}

	public void complete(){
		if(quizPanel!=null)
			quizPanel.stop();

		View operation = findViewById(R.id.operate_group);
		if(operation!=null)
			operation.setVisibility(View.VISIBLE);
	}

	public void showAnswerNativeAd(){
		AdService.showNative(mAdView);
	}
	public void checkAnswerExposed(){
	}
	/**
	 * Releases the panel, then closes the screen; both exit paths end here.
	 */
	public void release(){
		if(quizPanel!=null){
			quizPanel.release();
		}
		this.finish();
	}
	
	public void exit(View v){
		if(quizPanel!=null){
			if(quizPanel.isShownTip()){//premature exit
				release();
			} else {
				// The score goes as the totalScore extra, which QuizResultActivity reads with a
				// default of 0.
				int totalScore = quizPanel.getExamContext().getTotalScore();
				Intent intent = new Intent(this, QuizResultActivity.class);
				intent.putExtra("totalScore", totalScore);
				startActivity(intent);
				release();
			}
			
		}
	}
	
	public void continueExam(View v){
		findViewById(R.id.operate_group).setVisibility(View.GONE);
		if(quizPanel!=null){
			quizPanel.start();
		}
	}

	public void onPause(){
		if(null!=mAdView){
			mAdView.pause();
		}
		super.onPause();
	}
	public void onResume(){
		super.onResume();
		if(null!=mAdView){
			mAdView.resume();
		}
	}
	public void onDestroy(){
		if(null!=mAdView){
			mAdView.destroy();
		}
		super.onDestroy();

	}
}
