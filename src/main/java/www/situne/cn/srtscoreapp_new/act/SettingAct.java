/*
 * Settings screen where a switch mirrors the isPopupLie flag of the stored Preference, and each
 * toggle saves the whole object straight away. Log out opens the login screen on top of this one
 * without finishing it; the back icon closes the screen.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.Preference;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.widget.CheckSwitchButton;

public class SettingAct extends BaseAct implements View.OnClickListener {
	private CheckSwitchButton mSwitchPopLie;
	private TextView mLogout;
	private ImageView mBack;

	private Preference mPreference;
	private PreferencesDao<Preference> mPreferencesDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		mSwitchPopLie = (CheckSwitchButton) findViewById(R.id.switch_pop);
		mLogout = (TextView) findViewById(R.id.log_out);
		mBack = (ImageView) findViewById(R.id.back_btn);
		mLogout.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		// Loaded once. The switch listener edits and saves this same object, so its other fields
		// are written back as they were read here.
		mPreference = mPreferencesDao.get();
		mSwitchPopLie.setChecked(mPreference.isPopupLie);
		mSwitchPopLie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPreference.isPopupLie = isChecked;
				mPreferencesDao.save(mPreference);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_out:
			startActivity(new Intent(this, LoginAct.class));
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
