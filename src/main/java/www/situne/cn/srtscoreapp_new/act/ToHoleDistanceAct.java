/*
 * Dialog for editing the yardage to the hole, prefilled from the OLD_TO_HOLE_YARD string extra.
 * Confirming returns result code 1 with an int under NEW_TO_HOLE_YARD only when the value changed;
 * clearing a previous value sends 0. Unchanged input, empty input with no previous value, cancel,
 * back and the blank area return -1. A value of zero or less shows a toast and keeps the dialog
 * open.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.R;

public class ToHoleDistanceAct extends BaseAct implements View.OnClickListener {
	public static final String OLD_TO_HOLE_YARD = "OLD_TO_HOLE_YARD";
	public static final String NEW_TO_HOLE_YARD = "NEW_TO_HOLE_YARD";
	private String oldToHoleYard = "";
	private View mBlankView;
	private EditText mToHoleET;
	private TextView mCancelBtn, mOKBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_to_hole_dialog);
		mBlankView = findViewById(R.id.blank_view);
		mToHoleET = (EditText) findViewById(R.id.yards);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mOKBtn = (TextView) findViewById(R.id.ok);

		mCancelBtn.setOnClickListener(this);
		mOKBtn.setOnClickListener(this);
		mBlankView.setOnClickListener(this);

		oldToHoleYard = getIntent().getStringExtra(OLD_TO_HOLE_YARD);
		mToHoleET.setText(oldToHoleYard);
		// Moves the cursor to the end of the prefilled text so that typing appends to it.
		mToHoleET.setSelection(mToHoleET.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			Intent intent = new Intent();
			// Empty input with a previous value means clearing it, which is sent as 0; with no
			// previous value nothing changed.
			if (TextUtils.isEmpty(mToHoleET.getText().toString())) {
				if (TextUtils.isEmpty(oldToHoleYard)) {
					myFinish();
				} else {
					intent.putExtra(NEW_TO_HOLE_YARD, 0);
					setResult(1, intent);
					finish();
				}
			} else {
				int newToHoleYard = Integer.parseInt(mToHoleET.getText().toString());
				if (newToHoleYard <= 0) {
					showShortToast(R.string.error_greater_than_zero);
				} else {
					// Only a real change is reported: with old "150", input 160 returns 1 with
					// 160, while input 150 exits with -1.
					if (TextUtils.isEmpty(oldToHoleYard) || Integer.parseInt(oldToHoleYard) != newToHoleYard) {
						intent.putExtra(NEW_TO_HOLE_YARD, newToHoleYard);
						setResult(1, intent);
						finish();
					} else {
						myFinish();
					}
				}
			}
			break;
		case R.id.cancel:
			myFinish();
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

	private void myFinish() {
		setResult(-1);
		finish();
	}
}
