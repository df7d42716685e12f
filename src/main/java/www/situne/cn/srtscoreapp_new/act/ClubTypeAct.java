/*
 * Shows a grid of club buttons and returns the chosen club's numeric code to the calling activity
 * as the result code. Each button's layout tag holds that code. onCreate parses the tag with
 * Integer.valueOf, labels the button with ClubTypeEnum.valueOf of the code and registers this
 * activity as the click listener. onClick maps the view id back to its button, returns the tag's
 * code and finishes. A tap on the blank area, or the back key, returns -1 instead.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.ClubTypeEnum;
import www.situne.cn.srtscoreapp_new.R;

/**
 * Each club button is a TextView whose tag carries its code, so the label and the returned value
 * both come from the same number.
 */
public class ClubTypeAct extends BaseAct implements View.OnClickListener {
    /**
     * 空白View
     */
    private View mBlankView;
    /**
     * W1Btn
     */
    private TextView mW1Btn;
    /**
     * W2Btn
     */
    private TextView mW2Btn;
    /**
     * W3Btn
     */
    private TextView mW3Btn;
    /**
     * W4Btn
     */
    private TextView mW4Btn;
    /**
     * W5Btn
     */
    private TextView mW5Btn;
    /**
     * W7Btn
     */
    private TextView mW7Btn;
    /**
     * W9Btn
     */
    private TextView mW9Btn;
    /**
     * W11Btn
     */
    private TextView mW11Btn;
    /**
     * I1Btn
     */
    private TextView mI1Btn;
    /**
     * I2Btn
     */
    private TextView mI2Btn;
    /**
     * I3Btn
     */
    private TextView mI3Btn;
    /**
     * I4Btn
     */
    private TextView mI4Btn;
    /**
     * I5Btn
     */
    private TextView mI5Btn;
    /**
     * I6Btn
     */
    private TextView mI6Btn;
    /**
     * I7Btn
     */
    private TextView mI7Btn;
    /**
     * I8Btn
     */
    private TextView mI8Btn;
    /**
     * I9Btn
     */
    private TextView mI9Btn;
    /**
     * I10Btn
     */
    private TextView mI10Btn;
    /**
     * I11Btn
     */
    private TextView mI11Btn;
    /**
     * SSWBtn
     */
    private TextView mSSWBtn;
    /**
     * ABtn
     */
    private TextView mABtn;
    /**
     * PutterBtn
     */
    private TextView mPutterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define every id looked up below and give each club button a numeric tag.
        // A missing view or tag, or a non-numeric tag, makes getTag().toString() or
        // Integer.valueOf throw during onCreate.
        setContentView(R.layout.act_clubtype);
        mBlankView = findViewById(R.id.blank_view);
        mW1Btn = (TextView) findViewById(R.id.w1_btn);
        mW2Btn = (TextView) findViewById(R.id.w2_btn);
        mW3Btn = (TextView) findViewById(R.id.w3_btn);
        mW4Btn = (TextView) findViewById(R.id.w4_btn);
        mW5Btn = (TextView) findViewById(R.id.w5_btn);
        mW7Btn = (TextView) findViewById(R.id.w7_btn);
        mW9Btn = (TextView) findViewById(R.id.w9_btn);
        mW11Btn = (TextView) findViewById(R.id.w11_btn);
        mI1Btn = (TextView) findViewById(R.id.i1_btn);
        mI2Btn = (TextView) findViewById(R.id.i2_btn);
        mI3Btn = (TextView) findViewById(R.id.i3_btn);
        mI4Btn = (TextView) findViewById(R.id.i4_btn);
        mI5Btn = (TextView) findViewById(R.id.i5_btn);
        mI6Btn = (TextView) findViewById(R.id.i6_btn);
        mI7Btn = (TextView) findViewById(R.id.i7_btn);
        mI8Btn = (TextView) findViewById(R.id.i8_btn);
        mI9Btn = (TextView) findViewById(R.id.i9_btn);
        mI10Btn = (TextView) findViewById(R.id.i10_btn);
        // SSW is looked up between I10 and I11 here and in onClick. The order has no effect,
        // because each lookup is by its own id.
        mSSWBtn = (TextView) findViewById(R.id.ssw_btn);
        mI11Btn = (TextView) findViewById(R.id.i11_btn);
        mABtn = (TextView) findViewById(R.id.a_btn);
        mPutterBtn = (TextView) findViewById(R.id.putter_btn);
        // The blank view shares this listener, and onClick routes its id to myFinish.
        mBlankView.setOnClickListener(this);
        // The label is set from ClubTypeEnum.valueOf of the parsed tag, and onClick returns that
        // same parsed number. For a tag of "3", the label comes from valueOf(3) and a click
        // returns 3.
        mW1Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW1Btn.getTag().toString())));
        mW1Btn.setOnClickListener(this);
        mW2Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW2Btn.getTag().toString())));
        mW2Btn.setOnClickListener(this);
        mW3Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW3Btn.getTag().toString())));
        mW3Btn.setOnClickListener(this);
        mW4Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW4Btn.getTag().toString())));
        mW4Btn.setOnClickListener(this);
        mW5Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW5Btn.getTag().toString())));
        mW5Btn.setOnClickListener(this);
        mW7Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW7Btn.getTag().toString())));
        mW7Btn.setOnClickListener(this);
        mW9Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW9Btn.getTag().toString())));
        mW9Btn.setOnClickListener(this);
        mW11Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mW11Btn.getTag().toString())));
        mW11Btn.setOnClickListener(this);
        // The iron buttons follow the same steps as the woods above: parse the tag, set the label
        // from it, and listen for clicks.
        mI1Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI1Btn.getTag().toString())));
        mI1Btn.setOnClickListener(this);
        mI2Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI2Btn.getTag().toString())));
        mI2Btn.setOnClickListener(this);
        mI3Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI3Btn.getTag().toString())));
        mI3Btn.setOnClickListener(this);
        mI4Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI4Btn.getTag().toString())));
        mI4Btn.setOnClickListener(this);
        mI5Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI5Btn.getTag().toString())));
        mI5Btn.setOnClickListener(this);
        mI6Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI6Btn.getTag().toString())));
        mI6Btn.setOnClickListener(this);
        mI7Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI7Btn.getTag().toString())));
        mI7Btn.setOnClickListener(this);
        mI8Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI8Btn.getTag().toString())));
        mI8Btn.setOnClickListener(this);
        mI9Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI9Btn.getTag().toString())));
        mI9Btn.setOnClickListener(this);
        mI10Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI10Btn.getTag().toString())));
        mI10Btn.setOnClickListener(this);
        // The SSW, A and putter buttons use the same tag-to-label step.
        mSSWBtn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mSSWBtn.getTag().toString())));
        mSSWBtn.setOnClickListener(this);
        mI11Btn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mI11Btn.getTag().toString())));
        mI11Btn.setOnClickListener(this);
        mABtn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mABtn.getTag().toString())));
        mABtn.setOnClickListener(this);
        mPutterBtn.setText(ClubTypeEnum.valueOf(Integer.valueOf(mPutterBtn.getTag().toString())));
        mPutterBtn.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Each club case reads the tag of the field whose id matched, which is
     * the clicked view itself. So the result code always equals the number the label was built
     * from.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w1_btn:
                // The club code travels as the result code itself, not in an Intent, so an
                // activity that started this one for a result reads it from resultCode. finish
                // then closes the picker.
                setResult(Integer.valueOf(mW1Btn.getTag().toString()));
                finish();
                break;
            case R.id.w2_btn:
                setResult(Integer.valueOf(mW2Btn.getTag().toString()));
                finish();
                break;
            case R.id.w3_btn:
                setResult(Integer.valueOf(mW3Btn.getTag().toString()));
                finish();
                break;
            case R.id.w4_btn:
                setResult(Integer.valueOf(mW4Btn.getTag().toString()));
                finish();
                break;
            case R.id.w5_btn:
                setResult(Integer.valueOf(mW5Btn.getTag().toString()));
                finish();
                break;
            case R.id.w7_btn:
                setResult(Integer.valueOf(mW7Btn.getTag().toString()));
                finish();
                break;
            case R.id.w9_btn:
                setResult(Integer.valueOf(mW9Btn.getTag().toString()));
                finish();
                break;
            case R.id.w11_btn:
                setResult(Integer.valueOf(mW11Btn.getTag().toString()));
                finish();
                break;
            case R.id.i1_btn:
                // Iron codes are returned the same way as the woods.
                setResult(Integer.valueOf(mI1Btn.getTag().toString()));
                finish();
                break;
            case R.id.i2_btn:
                setResult(Integer.valueOf(mI2Btn.getTag().toString()));
                finish();
                break;
            case R.id.i3_btn:
                setResult(Integer.valueOf(mI3Btn.getTag().toString()));
                finish();
                break;
            case R.id.i4_btn:
                setResult(Integer.valueOf(mI4Btn.getTag().toString()));
                finish();
                break;
            case R.id.i5_btn:
                setResult(Integer.valueOf(mI5Btn.getTag().toString()));
                finish();
                break;
            case R.id.i6_btn:
                setResult(Integer.valueOf(mI6Btn.getTag().toString()));
                finish();
                break;
            case R.id.i7_btn:
                setResult(Integer.valueOf(mI7Btn.getTag().toString()));
                finish();
                break;
            case R.id.i8_btn:
                setResult(Integer.valueOf(mI8Btn.getTag().toString()));
                finish();
                break;
            case R.id.i9_btn:
                setResult(Integer.valueOf(mI9Btn.getTag().toString()));
                finish();
                break;
            case R.id.i10_btn:
                setResult(Integer.valueOf(mI10Btn.getTag().toString()));
                finish();
                break;
            case R.id.ssw_btn:
                setResult(Integer.valueOf(mSSWBtn.getTag().toString()));
                finish();
                break;
            case R.id.i11_btn:
                setResult(Integer.valueOf(mI11Btn.getTag().toString()));
                finish();
                break;
            case R.id.a_btn:
                setResult(Integer.valueOf(mABtn.getTag().toString()));
                finish();
                break;
            case R.id.putter_btn:
                // The putter is the last club case; after it only the blank area is handled.
                setResult(Integer.valueOf(mPutterBtn.getTag().toString()));
                finish();
                break;
            // Tapping outside the buttons cancels, the same way as the back key.
            case R.id.blank_view:
                myFinish();
                break;
            // Any other view that has this listener is ignored and leaves the picker open.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through myFinish so the caller gets -1 rather than the default result.
        myFinish();
    }

    /**
     * 回上一界面
     */
    private void myFinish() {
        // -1 is the same number as Activity.RESULT_OK, so a caller can tell "no club chosen" only
        // by checking for -1 itself. Club codes must differ from -1 for the two outcomes to stay
        // distinct.
        setResult(-1);
        finish();
    }
}
