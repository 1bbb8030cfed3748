/*
 * Result screen that reads the exam score, adjusts the user's stored level and shows the outcome.
 * A perfect 100 moves the level up by one, capped at 5, while any lower score counts as a failure
 * and three failures move it down by one, floored at 0. It then shows the level image, a share
 * line picked by score band, a random cover image and a native ad. Sharing captures the root view
 * to a temporary file, which complete deletes.
 */
package com.evvalix.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.util.ImageUtil;
import com.alnora.util.RandomUtil;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evvalix.R;
import com.evvalix.TxApplication;
import com.evvalix.TxFragmentActivity;
import com.evvalix.entity.User;
import com.evvalix.service.AdService;

import java.io.File;

public class QuizResultActivity extends TxFragmentActivity {

	private File shareTmpFile;
	private NativeExpressAdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_result);

		int coverImageId = getCoverImageId();
		Drawable d = getResources().getDrawable(coverImageId);
		ImageView image = (ImageView)findViewById(R.id.lesson_image);
		image.setImageDrawable(d);


		mAdView = (NativeExpressAdView)findViewById(R.id.adView);
		AdService.showNative(mAdView);

		// A missing extra reads as 0, which takes the failure branch.
		int score = getIntent().getIntExtra("totalScore", 0);
		
		TxApplication application = (TxApplication) getApplication();
		User user = application.getCurrentUser();
		
		String upgradeTip = getString(R.string.upgrade_tip);
		String downgradeTip = getString(R.string.downgrade_tip);
		
		ImageView resultImage = (ImageView)findViewById(R.id.result_image);
		if(score==100){
			if(user.canUpgrade()){
				// The tip is formatted with the level after upgrading, so going from 2 shows the
				// text for 3.
				user.upgradeType();
				TextView passInfo = (TextView)findViewById(R.id.pass_info);
				passInfo.setText(String.format(upgradeTip, getTypeText( user.getType())));
				final View passGroup = findViewById(R.id.pass_group);
				passGroup.setVisibility(View.VISIBLE);
				passGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passGroup.setVisibility(View.INVISIBLE);
					}
				});
			}
			resultImage.setImageDrawable(getResources().getDrawable(R.drawable.success));
		} else {
			// At level 0 failures are not counted at all. Example: level 2 with fail_time 2 and a
			// score of 90 gives fail_time 3, so the level drops to 1 and fail_time returns to 0.
			if(user.canDowngrade()){
				user.increaseFailTime();
				if(user.needDowngrade()){
					user.downgradeType();
					user.resetFailTime();
					showMessage(String.format(downgradeTip, getTypeText( user.getType())));
				}
			} 
			resultImage.setImageDrawable(getResources().getDrawable(R.drawable.fail));
		}
		
		ImageView typeImage = (ImageView)findViewById(R.id.type_group);
		typeImage.setImageDrawable(getResources().getDrawable(getTypeImageId( user.getType())));

		TextView shareText = (TextView)findViewById(R.id.share_text);
		// Scores 80 and up get share_score, 60 to 79 share_encourage; below 60 the text from the
		// layout stays.
		if(score>=80){
			shareText.setText(R.string.share_score);
		} else if(score>=60){
			shareText.setText(R.string.share_encourage);
		}
	}


	public void replay(View v) {
		Intent intent = new Intent(this,QuizActivity.class);
		startActivity(intent);
		this.finish();
	}

	public void share(View v) {
		TextView shareText = (TextView) findViewById(R.id.share_text);
		// The returned file is kept so complete can delete it later.
		shareTmpFile = ImageUtil.share(this, findViewById(R.id.root_view),String.valueOf(shareText.getText()));
	}

	@Override
	public void complete() {
		if(shareTmpFile!=null){
			shareTmpFile.delete();
		}
		checkExit();
	}

	/**
	 * Maps levels 0 to 5 to their images; any other value falls back to type0.
	 */
	private int getTypeImageId(int type){
		int imageId = R.drawable.type0;
		switch(type){
		case 0:
			imageId = R.drawable.type0;
			break;
		case 1:
			imageId = R.drawable.type1;
			break;
		case 2:
			imageId = R.drawable.type2;
			break;
		case 3:
			imageId = R.drawable.type3;
			break;
			case 4:
				imageId = R.drawable.type4;
				break;
		case 5:
			imageId = R.drawable.type5;
			break;
		}
		return imageId;
	}
	/**
	 * Same mapping as getTypeImageId but for the level name, again defaulting to type_0.
	 */
	private String getTypeText(int type){
		String text = getString(R.string.type_0);
		switch(type){
			case 0:
				text = getString(R.string.type_0);
				break;
			case 1:
				text = getString(R.string.type_1);
				break;
			case 2:
				text = getString(R.string.type_2);
				break;
			case 3:
				text = getString(R.string.type_3);
				break;
			case 4:
				text = getString(R.string.type_4);
				break;
			case 5:
				text = getString(R.string.type_5);
				break;
		}
		return text;
	}

	/**
	 * Picks one of six covers at random; a value outside 1 to 6 keeps cover_1.
	 */
	private int getCoverImageId(){
		int imageId = R.drawable.cover_1;
		int i = RandomUtil.randInt(1, 6);
		switch(i){
			case 1:
				imageId = R.drawable.cover_1;
				break;
			case 2:
				imageId = R.drawable.cover_2;
				break;
			case 3:
				imageId = R.drawable.cover_3;
				break;
			case 4:
				imageId = R.drawable.cover_4;
				break;
			case 5:
				imageId = R.drawable.cover_5;
				break;
			case 6:
				imageId = R.drawable.cover_6;
				break;
		}
		return imageId;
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
