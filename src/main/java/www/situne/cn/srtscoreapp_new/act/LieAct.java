/*
 * Shows twelve lie choices and hands the chosen one back to the caller as the activity's result
 * code. Each button's layout tag holds an integer code. onCreate turns that code into a localized
 * label through LieTypeEnum, and onClick sends the same code back with setResult before finishing.
 * Tapping the blank area or pressing Back finishes with -1 instead, so a caller can tell a
 * dismissal from a choice.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.LieTypeEnum;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.Utils;

public class LieAct extends BaseAct implements View.OnClickListener {

	private TextView mFairwayBtn;
	private TextView mRoughBtn;
	private TextView mBunkerBtn;
	private TextView mGuardBunkerBtn;
	private TextView mWaterHazardBtn;
	private TextView mLateralWaterHazardBtn;
	private TextView mGreenBtn;
	private TextView mGreenEdgeBtn;
	private TextView mImmovableHazardBtn;
	private TextView mCartPathBtn;
	private TextView mLostBallBtn;
	private TextView mObBtn;
	/**
	 * Area outside the buttons; a tap here dismisses the screen without a choice, the same as
	 * Back.
	 */
	private View mBlankView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lie);
		
		mBlankView = findViewById(R.id.blank_view);
		mFairwayBtn = (TextView) findViewById(R.id.fairway_btn);
		mRoughBtn = (TextView) findViewById(R.id.rough_btn);
		mBunkerBtn = (TextView) findViewById(R.id.bunker_btn);
		mGuardBunkerBtn = (TextView) findViewById(R.id.guard_bunker_btn);
		mWaterHazardBtn = (TextView) findViewById(R.id.water_hazard_btn);
		mLateralWaterHazardBtn = (TextView) findViewById(R.id.lateral_water_hazard_btn);
		mGreenBtn = (TextView) findViewById(R.id.green_btn);
		mGreenEdgeBtn = (TextView) findViewById(R.id.green_edge_btn);
		mImmovableHazardBtn = (TextView) findViewById(R.id.immovable_hazard_btn);
		mCartPathBtn = (TextView) findViewById(R.id.cart_path_btn);
		mLostBallBtn = (TextView) findViewById(R.id.lost_ball_btn);
		mObBtn = (TextView) findViewById(R.id.ob_btn);
		
		mBlankView.setOnClickListener(this);
		
		// The tag must be a decimal integer string set in the layout. A missing tag throws
		// NullPointerException and a non-numeric one NumberFormatException, either of which stops
		// onCreate. The label shown here and the result returned in onClick come from the same
		// tag, so they always match.
		mFairwayBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mFairwayBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mFairwayBtn.setOnClickListener(this);
		
		mRoughBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mRoughBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mRoughBtn.setOnClickListener(this);
		
		mBunkerBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mBunkerBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mBunkerBtn.setOnClickListener(this);
		
		mGuardBunkerBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mGuardBunkerBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mGuardBunkerBtn.setOnClickListener(this);
		
		mWaterHazardBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mWaterHazardBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mWaterHazardBtn.setOnClickListener(this);
		
		mLateralWaterHazardBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mLateralWaterHazardBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mLateralWaterHazardBtn.setOnClickListener(this);
		
		mGreenBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mGreenBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mGreenBtn.setOnClickListener(this);
		
		mGreenEdgeBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mGreenEdgeBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mGreenEdgeBtn.setOnClickListener(this);
		
		mImmovableHazardBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mImmovableHazardBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mImmovableHazardBtn.setOnClickListener(this);
		
		mCartPathBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mCartPathBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mCartPathBtn.setOnClickListener(this);
		
		mLostBallBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mLostBallBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mLostBallBtn.setOnClickListener(this);
		
		mObBtn.setText(LieTypeEnum.valueOf(Integer.valueOf(mObBtn.getTag().toString()), Utils.getLocalLanguage(this)));
		mObBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each button case re-reads its own tag, so editing a tag in the layout changes both the
		// label and the returned code. Ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.blank_view:
			myFinish();
			break;
		case R.id.fairway_btn:
			// The code travels as the result code itself, with no data Intent. For example, a tag
			// of "3" arrives in the caller's onActivityResult as resultCode 3.
			setResult(Integer.valueOf(mFairwayBtn.getTag().toString()));
			finish();
			break;
		case R.id.rough_btn:
			setResult(Integer.valueOf(mRoughBtn.getTag().toString()));
			finish();
			break;
		case R.id.bunker_btn:
			setResult(Integer.valueOf(mBunkerBtn.getTag().toString()));
			finish();
			break;
		case R.id.guard_bunker_btn:
			setResult(Integer.valueOf(mGuardBunkerBtn.getTag().toString()));
			finish();
			break;
		case R.id.water_hazard_btn:
			setResult(Integer.valueOf(mWaterHazardBtn.getTag().toString()));
			finish();
			break;
		case R.id.lateral_water_hazard_btn:
			setResult(Integer.valueOf(mLateralWaterHazardBtn.getTag().toString()));
			finish();
			break;
		case R.id.green_btn:
			setResult(Integer.valueOf(mGreenBtn.getTag().toString()));
			finish();
			break;
		case R.id.green_edge_btn:
			setResult(Integer.valueOf(mGreenEdgeBtn.getTag().toString()));
			finish();
			break;
		case R.id.immovable_hazard_btn:
			setResult(Integer.valueOf(mImmovableHazardBtn.getTag().toString()));
			finish();
			break;
		case R.id.cart_path_btn:
			setResult(Integer.valueOf(mCartPathBtn.getTag().toString()));
			finish();
			break;
		case R.id.lost_ball_btn:
			setResult(Integer.valueOf(mLostBallBtn.getTag().toString()));
			finish();
			break;
		case R.id.ob_btn:
			setResult(Integer.valueOf(mObBtn.getTag().toString()));
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// Back goes through myFinish rather than the default finish, which would leave the result
		// at RESULT_CANCELED (0). The caller therefore always gets the -1 marker.
		myFinish();
	}
	
	/**
	 * Shared dismissal path: -1 is the value returned when no lie was picked. It is set before
	 * finish so that it is delivered with the finishing activity.
	 */
	private void myFinish() {
		setResult(-1);
		finish();
	}
	
}
