/*
 * Confirms a hole score for one player. onCreate fills in the name and a hole-and-score line from
 * string extras, and shows the hole-in-one banner only when SCORE is "1". OK returns the score,
 * parsed as an int, as the activity result code. Cancel, the blank area and back all return -1.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.R;

public class InHoleDialogAct extends BaseAct implements View.OnClickListener {
    /**
     * PLAYER_NAME
     */
    public static final String PLAYER_NAME = "PLAYER_NAME";
    /**
     * HOLE_NO
     */
    public static final String HOLE_NO = "HOLE_NO";
    /**
     * SCORE
     */
    public static final String SCORE = "SCORE";
    /**
     * 空白View
     */
    private View mBlankView;
    /**
     * NameTV
     */
    private TextView mNameTV;
    /**
     * ScoreInfoTV
     */
    private TextView mScoreInfoTV;
    /**
     * HoleInOneTV
     */
    private TextView mHoleInOneTV;
    /**
     * 取消
     */
    private TextView mCancelBtn;
    /**
     * 确定
     */
    private TextView mOKBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_in_hole_dialog);
        mBlankView = findViewById(R.id.blank_view);
        mNameTV = (TextView) findViewById(R.id.name);
        mScoreInfoTV = (TextView) findViewById(R.id.score_info);
        mHoleInOneTV = (TextView) findViewById(R.id.hole_in_one);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mOKBtn = (TextView) findViewById(R.id.ok);
        mCancelBtn.setOnClickListener(this);
        mOKBtn.setOnClickListener(this);
        mBlankView.setOnClickListener(this);
        mNameTV.setText(getIntent().getStringExtra(PLAYER_NAME));
        // HOLE_NO and SCORE are shown exactly as passed, between the di, dong and chengji strings.
        // A missing extra would appear as "null" in the text.
        mScoreInfoTV.setText(getResources().getString(R.string.di) + getIntent().getStringExtra(HOLE_NO) + getResources().getString(R.string.dong)
                + ' ' + getResources().getString(R.string.chengji) + ' ' + getIntent().getStringExtra(SCORE));
        // SCORE must be present, because equals is called on it and a missing extra throws here.
        if (getIntent().getStringExtra(SCORE).equals("1")) {
            mHoleInOneTV.setVisibility(View.VISIBLE);
        } else {
            mHoleInOneTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                myFinish();
                break;
            case R.id.ok:
                // SCORE must also parse as an int; "4" returns result code 4. A score of -1 could
                // not be told apart from cancelling.
                setResult(Integer.parseInt(getIntent().getStringExtra(SCORE)));
                finish();
                break;
            case R.id.blank_view:
                myFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        myFinish();
    }

    /**
     * 回上一界面
     */
    private void myFinish() {
        // Cancel, the blank area and back all end here with result -1, which is the same number as
        // Activity.RESULT_OK.
        setResult(-1);
        finish();
    }
}
