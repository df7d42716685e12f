/*
 * Logs the user into one group of a match after checking a match code with the chosen server. The
 * checks run as a callback chain: verify fetches the match record, getGroups then fetches the
 * current round's groups, and getHoles replaces the stored holes. verifyFlag marks the current
 * code as checked, and loginFlag decides whether the chain ends in login. Focus leaving the code
 * field runs the chain without logging in. The login button runs it with loginFlag set, or calls
 * login directly once the code is verified. login checks the password and group, then saves the
 * group, settings and code history and opens MainAct.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

import java.util.ArrayList;
import java.util.List;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.Common;
import www.situne.cn.srtscoreapp_new.Preference;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.Utils;
import www.situne.cn.srtscoreapp_new.bean.GroupBean;
import www.situne.cn.srtscoreapp_new.bean.HoleBean;
import www.situne.cn.srtscoreapp_new.http.GetGroupsEntry;
import www.situne.cn.srtscoreapp_new.http.GetHolesEntry;
import www.situne.cn.srtscoreapp_new.http.InitEntry;
import www.situne.cn.srtscoreapp_new.json.InitVo;
import www.situne.cn.srtscoreapp_new.storage.MatchCode;
import www.situne.cn.srtscoreapp_new.widget.AlertSelectStringAct;
import www.situne.cn.srtscoreapp_new.widget.LoadingDialog;

public class LoginAct extends BaseAct implements View.OnClickListener{
	
	/**
	 * Groups of the current round from the last getGroups reply, searched by group number in
	 * login. It is null until that reply arrives.
	 */
	private List<GroupBean> allGroups;

	private AutoCompleteTextView mMatchCodeET;
	private EditText mGroupNoET;
	private EditText mPasswordET;
	private TextView mLoginBtn;
	private TextView mScanBtn;
	private SQLiteDao<MatchCode> mMatchCodeDao;
	private SQLiteDao<GroupBean> mGroupBeanDao;
	private SQLiteDao<HoleBean> mHoleBeanDao;	
	private PreferencesDao<InitVo> mInitVoDao;
	private PreferencesDao<Preference> mPreferencesDao;
	/**
	 * Match record from the last successful verify; it supplies the match id, round and password
	 * used by the later steps.
	 */
	private InitVo mInitVo;
	
	private Http<InitEntry> mInitHttp;
	private InitEntry mInitEntry;
	
	private Http<GetGroupsEntry> mGetGroupHttp;
	private GetGroupsEntry mGetGroupsEntry;
	
	private Http<GetHolesEntry> mGetHolesHttp;
	private GetHolesEntry mGetHolesEntry;
	
	private LoadingDialog mProgressDialog;
	private TextView mMessageTV;
	private TextView mDomain;
	private TextView mVersionTV;
	
	/**
	 * True once the current match code has passed verify. It is reset when the code text changes
	 * or a later step fails, so the next login click runs the whole chain again.
	 */
	private boolean verifyFlag = false;
	/**
	 * Set only by the login button so that the chain finishes by calling login; verification on
	 * focus loss clears it.
	 */
	private boolean loginFlag = false;
	
	private Preference mPreference;
	
	public LoginAct() {
		// A single entry object is reused for every verify call; only its url and matchcode are
		// overwritten each time.
		mInitEntry = new InitEntry();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Broid.update(this, null);
		mMatchCodeDao = Broid.getSQLiteDao(MatchCode.class);
		mGroupBeanDao = Broid.getSQLiteDao(GroupBean.class);
		mHoleBeanDao = Broid.getSQLiteDao(HoleBean.class);
		mInitVoDao = Broid.getPreferencesDao(InitVo.class);
		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		// Loaded before the layout so the saved server is known. A default or newly picked server
		// is written back only when login saves mPreference.
		mPreference = mPreferencesDao.get();
		setContentView(R.layout.act_login);
		
		openGPSSettings();
		
		mMessageTV = (TextView)findViewById(R.id.message);
		mDomain = (TextView)findViewById(R.id.domain);
		mMatchCodeET = (AutoCompleteTextView)findViewById(R.id.matchCode);
		mGroupNoET = (EditText)findViewById(R.id.groupno);
		mPasswordET = (EditText)findViewById(R.id.password);
		mLoginBtn = (TextView)findViewById(R.id.login);
		mScanBtn = (TextView)findViewById(R.id.scanner);
		mVersionTV = (TextView)findViewById(R.id.ver);
		// An empty saved server falls back to the built-in default host.
		if (TextUtils.isEmpty(mPreference.baseDomain)) {
			mPreference.baseDomain = "203.0.113.10";
		}
		mDomain.setText(mPreference.baseDomain);
		mDomain.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mScanBtn.setOnClickListener(this);
		mVersionTV.setText(this.getResources().getString(R.string.version) + getApp().getVersionName());
		
		//配置历史匹配码到autocompletetextview中
		mMatchCodeET.setNextFocusDownId(R.id.groupno);
		mMatchCodeET.setImeActionLabel(null, EditorInfo.IME_ACTION_NEXT);
		// Suggestions appear after one typed character.
		mMatchCodeET.setThreshold(1);
		ArrayList<MatchCode> matchCodes = mMatchCodeDao.get();
		String[] codes = new String[matchCodes.size()];
		// Index i goes to size-1-i, so stored codes [A, B, C] become suggestions [C, B, A].
		for (int i=0; i<matchCodes.size(); i++) {
			//切换为后输入的显示在上面
			codes[matchCodes.size()-1-i] = matchCodes.get(i).code;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginAct.this, android.R.layout.simple_dropdown_item_1line, codes);
		mMatchCodeET.setAdapter(adapter);
		mMatchCodeET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				//当赛事代码变更后，发送取消网络请求代码
				verifyFlag = false;
				if (mInitHttp != null && !mInitHttp.isFinished()) {
					mInitHttp.cancel();
				}
				if (mGetGroupHttp != null && !mGetGroupHttp.isFinished()) {
					mGetGroupHttp.cancel();
				}
				if (mGetHolesHttp != null && !mGetHolesHttp.isFinished()) {
					mGetHolesHttp.cancel();
				}
			}
		});
		mMatchCodeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only for a non-empty code that is not yet verified. It clears loginFlag, so
				// the chain stops after the holes are fetched.
				if (!TextUtils.isEmpty(mMatchCodeET.getText().toString())) {
					if (hasFocus == false) {
						if (!verifyFlag) {
							loginFlag = false;
							verify();
						}
					}
				}
			}
		});
		
		mProgressDialog = new LoadingDialog(this);
		// Because the dialog is not cancelable, the OnCancelListener below runs only if cancel is
		// called on it in code; dismiss does not trigger it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				//当匹配码验证进度条弹出后，手动取消网络请求
				if (mInitHttp != null && !mInitHttp.isFinished()) {
					mInitHttp.cancel();
					mMessageTV.setTextColor(getResources().getColor(R.color.text_red));
					mMessageTV.setText(R.string.error_match_code_failed);
				}
				if (mGetGroupHttp != null && !mGetGroupHttp.isFinished()) {
					mGetGroupHttp.cancel();
				}
				if (mGetHolesHttp != null && !mGetHolesHttp.isFinished()) {
					mGetHolesHttp.cancel();
				}
			}
		});
		
	}
	
	private void verify() {
		mMessageTV.setTextColor(getResources().getColor(R.color.text_grey));
		mMessageTV.setText(getResources().getText(R.string.verifying));
		// The server address is read from the domain label at call time, so a newly selected
		// server applies to the next request.
		mInitEntry.url = "http://" + mDomain.getText().toString() + Common.BASE_PATH + InitEntry.METHOD_URL;
		mInitEntry.matchcode = mMatchCodeET.getText().toString();
		mInitHttp = Broid.http(mInitEntry, new HttpCallback<InitVo>() {
			
			@Override
			protected void onComplete(InitVo result) {
				// A null result is treated as a rejected code: the chain stops here, and both
				// loginFlag and verifyFlag end up false.
				if (result == null) {
					if (loginFlag) {
						loginFlag = false;
					}
					verifyFlag = false;
					mMessageTV.setTextColor(getResources().getColor(R.color.text_red));
					mMessageTV.setText(getResources().getString(R.string.error_match_code_failed));
				} else {
					verifyFlag = true;
					mMessageTV.setTextColor(getResources().getColor(R.color.bg_blue));
					// "cn" picks FNameChs, "tw" picks FNameCht, and any other language picks
					// FNameEn.
					String language = Utils.getLocalLanguage(getApplicationContext());
					if ("cn".equals(language)) {
						mMessageTV.setText("★" + result.FNameChs);
					} else if ("tw".equals(language)) {
						mMessageTV.setText("★" + result.FNameCht);
					} else {
						mMessageTV.setText("★" + result.FNameEn);
					}
					// The record is stored in mInitVo before getGroups runs because getGroups and
					// getHoles read the match id from it.
					mInitVoDao.save(result);
					mInitVo = result;
					getGroups();
				}
			}
		
			@Override
			protected void onError(HttpCallback.Part part, Throwable tr) {
				verifyFlag = false;
				if (loginFlag) {
					loginFlag = false;
				}
				mMessageTV.setTextColor(getResources().getColor(R.color.text_red));
				mMessageTV.setText(R.string.error_network);
			}
			
		});
	}
	
	private void getGroups() {
		mProgressDialog.setMessage(getResources().getString(R.string.getting_groups));
		mProgressDialog.show();
		mGetGroupsEntry = new GetGroupsEntry();
		mGetGroupsEntry.url = "http://" + mDomain.getText().toString() + Common.BASE_PATH + GetGroupsEntry.METHOD_URL;
		// Groups are requested for the match's current round only.
		mGetGroupsEntry.matchid = mInitVo.FMatchID;
		mGetGroupsEntry.round = String.valueOf(mInitVo.FCurrentRound);
		mGetGroupHttp =  Broid.http(mGetGroupsEntry, new HttpCallback<List<GroupBean>>() {
			
			@Override
			protected void onComplete(List<GroupBean> result) {
				// The list is kept even when null or empty; login reports that case.
				allGroups = result;
				// Holes are fetched only after the groups arrive, so both are in place before
				// login runs.
				getHoles();
			}
			
			@Override
			protected void onError(HttpCallback.Part part, Throwable tr) {
				mProgressDialog.dismiss();
				showShortToast(R.string.error_network);
				// Clearing verifyFlag makes the next login click start again from verify.
				verifyFlag = false;
			}
		});
	}
	
	private void getHoles() {
		mProgressDialog.setMessage(getResources().getString(R.string.getting_holes));
		mProgressDialog.show();
		mGetHolesEntry = new GetHolesEntry();
		mGetHolesEntry.url = "http://" + mDomain.getText().toString() + Common.BASE_PATH + GetHolesEntry.METHOD_URL;
		mGetHolesEntry.matchid = mInitVo.FMatchID;
		mGetHolesHttp = Broid.http(mGetHolesEntry, new HttpCallback<List<HoleBean>>() {
			
			@Override
			protected void onComplete(List<HoleBean> result) {
				mProgressDialog.dismiss();
				// Old holes are deleted before the new list is saved, so the table holds only this
				// match's holes.
				mHoleBeanDao.del();
				mHoleBeanDao.save(result);
				// Only a chain started by the login button, with loginFlag true, continues into
				// login.
				if (loginFlag) {
					login();
				}
			}
			
			@Override
			protected void onError(HttpCallback.Part part, Throwable tr) {
				mProgressDialog.dismiss();
				showShortToast(R.string.error_network);
				verifyFlag = false;
			}
		});
	}
	
	private void login() {
		// Reached either at the end of the chain or directly from the login button once verifyFlag
		// is set. Each failed check shows a toast and returns before anything is saved.
		if (mInitVo == null) {
			showShortToast(R.string.error_match_code_failed);
			return;
		} else {
			List<HoleBean> list = mHoleBeanDao.get();
			if (list != null && list.size() > 0) {
				//登录验证密码
				if (mPasswordET.getText().toString().equals(mInitVo.FPassword)) {
					if (allGroups != null && allGroups.size()>0) {
						boolean hasLoginGroup = false;
						// loginCheck rejected an empty field at click time, but parseInt still
						// throws for non-digit text such as "12a".
						int groupno = Integer.parseInt(mGroupNoET.getText().toString());
						for (GroupBean group : allGroups) {
							if (group.FGroupNo == groupno) {
								showShortToast(getResources().getString(R.string.login_success) + mGroupNoET.getText().toString() + getResources().getString(R.string.login_success_end));
								// The stored group table is cleared first so that it holds only
								// the group logged into.
								mGroupBeanDao.del();
								mGroupBeanDao.save(group);
								hasLoginGroup = true;
								break;
							} 
						}
						if (!hasLoginGroup) {
							showShortToast(R.string.error_no_this_group);
							return;
						}
					} else {
						showShortToast(R.string.no_group);
						return;
					}
				} else {
					showShortToast(R.string.error_account_or_password);
					return;
				}
			} else {
				showShortToast(R.string.error_no_holes);
				return;
			}
		}
		// Saving mPreference here is what persists a newly chosen or default server.
		mPreferencesDao.save(mPreference);
		saveMatchCode();
		startActivity(new Intent(this, MainAct.class));
		// The login screen finishes so that Back from MainAct does not return to it.
		finish();
	}
	
	private void saveMatchCode() {
		String code = mMatchCodeET.getText().toString();
		// A code already in the history is not saved again, which keeps duplicates out of the
		// dropdown. The comparison is exact and case-sensitive.
		for (MatchCode matchCode : mMatchCodeDao.get()) {
			if (code.equals(matchCode.code)) {
				return;
			}
		}
		MatchCode matchCode = new MatchCode();
		matchCode.code = code;
		matchCode.url = mDomain.getText().toString();
		mMatchCodeDao.save(matchCode);
	}
	
	private void openGPSSettings() {
		LocationManager locationManager =  (LocationManager)getSystemService(LOCATION_SERVICE);
        
		// 检查gps是否开启
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);         

        // When GPS is off, the system location settings screen opens on top of this one.
        if (!gps) {
        	showShortToast(R.string.open_GPS);
            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(callGPSSettingIntent);
        }
	}
	
	/**
	 * Checks the three fields in order and toasts only the first empty one. It returns true only
	 * when all three are non-empty.
	 */
	private boolean loginCheck() {
		if (TextUtils.isEmpty(mMatchCodeET.getText().toString())) {
			showShortToast(R.string.error_empty_match_code);
		}
		else if (TextUtils.isEmpty(mGroupNoET.getText().toString())) {
			showShortToast(R.string.error_empty_group_no);
		}
		else if (TextUtils.isEmpty(mPasswordET.getText().toString())) {
			showShortToast(R.string.error_empty_password);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.domain:
			ArrayList<String> domainStrs = new ArrayList<String>();
			domainStrs.add("203.0.113.10");
			domainStrs.add("score.example");
			Intent intent = new Intent(this, AlertSelectStringAct.class);
			intent.putExtra("is loop", false);
			// Preselects the current server, or the first list entry when the label is empty.
			intent.putExtra(AlertSelectStringAct.INIT_STR, TextUtils.isEmpty(mDomain.getText().toString()) ? domainStrs.get(0) : mDomain.getText().toString());
			intent.putStringArrayListExtra(AlertSelectStringAct.STRINGS, domainStrs);
			startActivityForResult(intent, Common.SELECT_DOMAIN_REQUEST);
			break;
		case R.id.login:
			if (loginCheck()) {
				// An already verified code skips the network chain and logs in with the groups and
				// holes already fetched.
				if (!verifyFlag) {
					loginFlag = true;
					verify();
				} else {
					login();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for exit confirmation, and onBottomMenuComplete finishes when an item is
		// chosen.
		showBottomMenu(getResources().getString(R.string.exit_app));
	}
	
	@Override
	protected void onBottomMenuComplete(String text) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with data changes the server. The new value is kept in memory and
		// saved on the next successful login.
		if (requestCode == Common.SELECT_DOMAIN_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					mDomain.setText(data.getStringExtra(AlertSelectStringAct.SELECTED_STRING));
					mPreference.baseDomain = mDomain.getText().toString();
				}
			}
		}
	}
	
	
}
