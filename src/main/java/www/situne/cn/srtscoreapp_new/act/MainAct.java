/*
 * A scoring screen for one group of players on one hole: it shows each player's strokes in up to
 * 23 slots and records stroke states, clubs and distances on a server. Loading runs in a fixed
 * chain: getPlayers fetches the group, getAllScore fetches the hole's strokes into mScores, then
 * GetAllScoreExs fetches each player's extras (club, to-flag, yard) into mScoresExs before the
 * list is drawn. Taps in the list open picker activities whose results return through
 * onActivityResult and end in saveScore, saveScoreEx or deleteLastScore. Each reply updates the
 * two maps, and the row of the player at showIndex is redrawn. A location listener keeps the
 * latest GPS position, which is used to measure yards to the tee and to the hole.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.ClubTypeEnum;
import www.situne.cn.srtscoreapp_new.Common;
import www.situne.cn.srtscoreapp_new.LieTypeEnum;
import www.situne.cn.srtscoreapp_new.PhotographAndUpload;
import www.situne.cn.srtscoreapp_new.Preference;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.Utils;
import www.situne.cn.srtscoreapp_new.bean.GroupBean;
import www.situne.cn.srtscoreapp_new.bean.HoleBean;
import www.situne.cn.srtscoreapp_new.bean.PhotoInfoBean;
import www.situne.cn.srtscoreapp_new.bean.PlayerBean;
import www.situne.cn.srtscoreapp_new.http.DeleteLastScoreByCodeEntry;
import www.situne.cn.srtscoreapp_new.http.GetPlayersOfGroupEntry;
import www.situne.cn.srtscoreapp_new.http.GetScoreExsEntry;
import www.situne.cn.srtscoreapp_new.http.GetScoresEntry;
import www.situne.cn.srtscoreapp_new.http.SaveScoreEntry;
import www.situne.cn.srtscoreapp_new.http.SaveScoreExEntry;
import www.situne.cn.srtscoreapp_new.json.InitVo;
import www.situne.cn.srtscoreapp_new.json.ScoreExsVo;
import www.situne.cn.srtscoreapp_new.json.ScoreVo;
import www.situne.cn.srtscoreapp_new.widget.LoadingDialog;
import www.situne.cn.srtscoreapp_new.widget.TopMenuWidget;

/**
 * Most state lives in fields shared by the network callbacks, the list adapter and the result
 * handler. All of them run on the main thread, apart from the photo upload in UploadImageAsync.
 */
public class MainAct extends BaseAct implements OnClickListener {

	/**
	 * Reloaded in onResume, so the server domain and the lie-popup switch read by later requests
	 * follow changes made in the settings screen.
	 */
	private Preference mPreference;
	private PreferencesDao<Preference> mPreferencesDao;

	private PreferencesDao<InitVo> mInitVoDao;
	private InitVo mInitVo;

	private TextView mGroupTV, mHoleTV, mParTV;
	private ImageView mMenuBtn, mLeftBtn, mRightBtn;
	private LinearLayout mHoleLL;
	private ListView mPlayersListView;
	private MyPlayerListViewAdapter mPlayerListViewAdapter;
	private LoadingDialog mProgressDialog; // 加载中对话框
	private PhotographAndUpload photographAndUpload;
	private Http<GetPlayersOfGroupEntry> mHttpGetPlayersOfGroup;
	private Http<GetScoresEntry> mHttpGetScores;
	private Http<GetScoreExsEntry> mHttpGetScoresExs;
	private Http<SaveScoreExEntry> mHttpSaveScoreEx;
	private Http<SaveScoreEntry> mHttpSaveScore;
	private Http<DeleteLastScoreByCodeEntry> mHttpDeleteLastScore;

	private GroupBean mGroupBean;
	private SQLiteDao<GroupBean> mGroupBeanDao;
	private SQLiteDao<HoleBean> mHoleBeanDao;
	private HoleBean currentHole;
	/**
	 * Position of currentHole within allHoles, which is not the hole number; the left and right
	 * arrows step this index.
	 */
	private int currentHoleIndex;
	/**
	 * Copies of the current hole's tee and pin coordinates, read by the yard button to measure
	 * distances from the device.
	 */
	private double currentTeeLongitude, currentTeeLatitude,
	currentHoleLongitude, currentHoleLatitude;

	/**
	 * Position in mPlayers of the expanded row. The club, lie, in-hole and distance results, and
	 * every save reply, act on this player.
	 */
	private int showIndex;// 现在显示的哪个tab

	private GetPlayersOfGroupEntry mGetPlayersOfGroupEntry;
	private GetScoresEntry mGetScoresEntry;
	private GetScoreExsEntry mGetScoreExsEntry;
	private SaveScoreExEntry mSaveScoreExEntry;
	private SaveScoreEntry mSaveScoreEntry;
	private DeleteLastScoreByCodeEntry mDeleteLastScoreByCodeEntry;

	/**
	 * Filled only by getPlayers, which appends, so callers clear it first or call only while it is
	 * empty.
	 */
	private List<PlayerBean> mPlayers = new ArrayList<PlayerBean>();
	/**
	 * Inner keys are stroke numbers starting at 1. The code treats them as contiguous, using
	 * size() as the number of the last stroke, so a player with 4 strokes holds keys 1 to 4.
	 */
	private HashMap<String, HashMap<Integer, ScoreVo>> mScores = new HashMap<String, HashMap<Integer, ScoreVo>>(); // 记录成绩:<选手ID,<HitIndex,成绩>>
	/**
	 * Keyed the same way as mScores, but may hold a slot with no stroke yet: a club picked before
	 * the stroke is kept here until saveScore sends it.
	 */
	private HashMap<String, HashMap<Integer, ScoreExsVo>> mScoresExs = new HashMap<String, HashMap<Integer, ScoreExsVo>>(); //记录网络数据:<选手ID,<HitIndex,网络数据>>

	/**
	 * Read once in onCreate; the hole arrows, the hole picker and the start-hole search all index
	 * into this list.
	 */
	private List<HoleBean> allHoles;


	/**
	 * Receives results from PhotographAndUpload, which is built with this handler. Any message
	 * first closes the dialog opened by UploadImageAsync; what values 0 to 4 each pick a toast,
	 * and other values only close the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();

			switch (msg.what) {
			case 0:
				showShortToast(R.string.error_upload_photo_ftp_connect_failed);
				break;
			case 1:
				showShortToast(R.string.error_upload_photo_upload_failed);
				break;
			case 2:
				showShortToast(R.string.upload_photo_upload_sucess);
				break;
			case 3:
				showShortToast(R.string.error_upload_photo_null_photo);
				break;
			case 4:
				showShortToast(R.string.error_upload_photo_no_sdcard);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The local stores are read right after this call, holes and groups from SQLite and match
		// settings and preferences from preference storage.
		Broid.update(this, null);

		mGroupBeanDao = Broid.getSQLiteDao(GroupBean.class);
		mHoleBeanDao = Broid.getSQLiteDao(HoleBean.class);
		allHoles = mHoleBeanDao.get();

		mInitVoDao = Broid.getPreferencesDao(InitVo.class);
		mInitVo = mInitVoDao.get();

		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		mPreference = mPreferencesDao.get();

		setContentView(R.layout.act_main);

		mMenuBtn = (ImageView) findViewById(R.id.function_btn);
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mHoleLL = (LinearLayout) findViewById(R.id.hole_content);

		mHoleTV = (TextView) findViewById(R.id.hole);
		mParTV = (TextView) findViewById(R.id.par);
		mGroupTV = (TextView) findViewById(R.id.group);

		mPlayersListView = (ListView) findViewById(R.id.player_list);

		mMenuBtn.setVisibility(View.VISIBLE);
		mMenuBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mHoleLL.setOnClickListener(this);

		// With no holes or no group stored, only the toolbar is wired and nothing is loaded; the
		// hole arrows, the hole picker and getPlayers then do nothing.
		if (allHoles == null || allHoles.size() <= 0) {
			showShortToast(R.string.error_no_holes);
			return;
		}

		List<GroupBean> groupBeanList = mGroupBeanDao.get();
		if (groupBeanList == null || groupBeanList.size() <= 0) {
			showShortToast(R.string.error_no_this_group);
			return;
		}

		// Only the first stored group is used; the screen works with a single group.
		this.mGroupBean = groupBeanList.get(0);

		// Starts on the hole numbered 1, wherever it sits in allHoles. If no hole has that number,
		// currentHoleIndex stays 0 and currentHole stays null.
		for (int i = 0; i < allHoles.size(); i++) {
			HoleBean hole = allHoles.get(i);
			if (hole.FHoleNo == 1) {
				currentHoleIndex = i;
				this.currentHole = hole;
				this.currentTeeLongitude = hole.FTeeLongitude;
				this.currentTeeLatitude = hole.FTeeLatitude;
				this.currentHoleLongitude = hole.FHoleLongitude;
				this.currentHoleLatitude = hole.FHoleLatitude;
				mHoleTV.setText(String.valueOf(hole.FHoleNo));
				mParTV.setText(String.valueOf(hole.FPar));
				break;
			}
		}

		mGroupTV.setText(String.valueOf(mGroupBean.FGroupNo));

		// The three request entries are built once and reused. Match code and round are fixed
		// here, and the per-call fields are overwritten before each send.
		mSaveScoreExEntry = new SaveScoreExEntry();
		mSaveScoreExEntry.matchcode = mInitVo.FMatchCode;
		mSaveScoreExEntry.round = String.valueOf(mInitVo.FCurrentRound);

		mSaveScoreEntry = new SaveScoreEntry();
		mSaveScoreEntry.matchcode = mInitVo.FMatchCode;
		mSaveScoreEntry.round = String.valueOf(mInitVo.FCurrentRound);

		mDeleteLastScoreByCodeEntry = new DeleteLastScoreByCodeEntry();
		mDeleteLastScoreByCodeEntry.matchcode = mInitVo.FMatchCode;
		mDeleteLastScoreByCodeEntry.round = String.valueOf(mInitVo.FCurrentRound);

		// One dialog serves every request. Cancelling it aborts whichever of the six requests has
		// not finished.
		this.mProgressDialog = new LoadingDialog(MainAct.this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle(null);
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

				if (mHttpGetPlayersOfGroup != null
						&& !mHttpGetPlayersOfGroup.isFinished()) {
					mHttpGetPlayersOfGroup.cancel();
				}
				if (mHttpGetScores != null && !mHttpGetScores.isFinished()) {
					mHttpGetScores.cancel();
				}
				if (mHttpGetScoresExs != null && !mHttpGetScoresExs.isFinished()) {
					mHttpGetScoresExs.cancel();
				}
				if (mHttpSaveScoreEx != null && !mHttpSaveScoreEx.isFinished()) {
					mHttpSaveScoreEx.cancel();
				}
				if (mHttpSaveScore != null && !mHttpSaveScore.isFinished()) {
					mHttpSaveScore.cancel();
				}
				if (mHttpDeleteLastScore != null && !mHttpDeleteLastScore.isFinished()) {
					mHttpDeleteLastScore.cancel();
				}
			}
		});

		// Starts the chain getPlayers, then getAllScore, then GetAllScoreExs; the list adapter is
		// only attached at the end of it.
		getPlayers();

		// The upload helper gets mHandler so that its outcome can close the dialog and show a
		// toast.
		this.photographAndUpload = new PhotographAndUpload(this, this.mHandler);
		
		initGPS();	
	}

	private void getPlayers() {
		// Nothing loads while onCreate found no group (see there).
		if (mGroupBean == null) {
			return;
		}
		// The dialog opened here stays up through the whole load chain and is closed by the last
		// step or by any error.
		mProgressDialog.setMessage(R.string.getting_players);
		mProgressDialog.show();

		mGetPlayersOfGroupEntry = new GetPlayersOfGroupEntry();
		// The URL is rebuilt on every call from the current preference domain, so a domain changed
		// in settings applies to the next load.
		mGetPlayersOfGroupEntry.url = "http://" + mPreference.baseDomain + Common.BASE_PATH
				+ GetPlayersOfGroupEntry.METHOD_URL;
		mGetPlayersOfGroupEntry.groupid = mGroupBean.FMatchPlayerGroupID;
		mHttpGetPlayersOfGroup = Broid.http(
				mGetPlayersOfGroupEntry,
				new HttpCallback<List<PlayerBean>>() {
					@Override
					protected void onComplete(List<PlayerBean> result) {
						if (result == null || result.size() <= 0) {
							mProgressDialog.dismiss();
							showShortToast(R.string.error_no_players);
							return;
						}
						// Appends to the list; refresh and the hole change clear or check mPlayers
						// before calling, so players are not doubled.
						mPlayers.addAll(result);
						// Hit order numbers start as 1, 2, 3 in the order the server returned the
						// players; the reorder screen can change them later.
						for(int i = 0;i<mPlayers.size();i++){
							PlayerBean pb = mPlayers.get(i);
							pb.FHitNo = i+1;
						}
						// Strokes can only be fetched once the players are known, since every
						// later step keys its maps by player ID.
						getAllScore();

					}

					@Override
					protected void onError(HttpCallback.Part part, Throwable t) {
						mProgressDialog.dismiss();
						showShortToast(R.string.error_network);
					}
				});
	}

	private void getAllScore() {
		mProgressDialog.setMessage(R.string.getting_scores);
		mProgressDialog.show();

		mGetScoresEntry = new GetScoresEntry();
		mGetScoresEntry.url = "http://" + mPreference.baseDomain + Common.BASE_PATH
				+ GetScoresEntry.METHOD_URL;
		// Fetches strokes for the current hole only; a hole change clears the maps and calls this
		// again.
		mGetScoresEntry.matchholeid = currentHole.FMatchHoleID;
		mGetScoresEntry.matchplayergroupid = mGroupBean.FMatchPlayerGroupID;

		this.mHttpGetScores = Broid.http(this.mGetScoresEntry,
				new HttpCallback<List<ScoreVo>>() {
					@SuppressLint("UseSparseArrays")
					@Override
					protected void onComplete(List<ScoreVo> result) {

						// With no strokes recorded, the extras are not fetched: the list is
						// attached or refreshed, every cursor is set to slot 1, and each drawn row
						// is realigned.
						if (result == null || result.size() <= 0) {
							mProgressDialog.dismiss();

							if (mPlayerListViewAdapter == null) {
								mPlayerListViewAdapter = new MyPlayerListViewAdapter();
								mPlayersListView
								.setAdapter(mPlayerListViewAdapter);
								showIndex = 0;
							} else {
								
								mPlayerListViewAdapter.notifyDataSetChanged();
							}

							for (PlayerBean pb : mPlayers) {
								pb.currentActionIndex = 1;
								if(listViewHolderHashMap.get(pb.FPlayerID)!=null){
									
									listViewHolderHashMap.get(pb.FPlayerID).lastScoreIndex = pb.currentActionIndex;
									listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
									listViewHolderHashMap.get(pb.FPlayerID).myScrollTo();
								}
							}
							
							return;
						}

						// Groups the flat reply by player and then by stroke number; a repeated
						// stroke number for a player keeps the later record.
						for (ScoreVo sv : result) {
							if (!mScores.containsKey(sv.FPlayerID)) {
								mScores.put(sv.FPlayerID,
										new HashMap<Integer, ScoreVo>());
							}
							mScores.get(sv.FPlayerID).put(sv.FHitIndex, sv);
						}

						for (PlayerBean pb : mPlayers) {
							// The cursor goes to the next empty slot. For example, 4 strokes give
							// slot 5, no strokes give 1, and a full 23 stays on 23, since there is
							// no slot 24.
							pb.currentActionIndex = mScores.get(pb.FPlayerID) == null ? 1
									: (mScores.get(pb.FPlayerID).size() == 23 ? 23
											: mScores.get(pb.FPlayerID).size() + 1);
						}

						// Extras are fetched one player at a time; the dialog is closed and the
						// list is drawn only after the last reply.
						new GetAllScoreExs().getOnePlayerScoreExs();

					}

					@Override
					protected void onError(HttpCallback.Part part, Throwable t) {
						mProgressDialog.dismiss();
						showShortToast(R.string.error_network);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			// The arrows step through allHoles in list order, not by hole number, and wrap from
			// first to last and back. They and the hole picker do nothing while onCreate found no
			// holes or no group.
			if (mGroupBean == null) {
				break;
			}
			// Wraps from the first list entry to the last. For example, with 18 holes, index 0
			// becomes 17.
			if (this.currentHoleIndex == 0) {
				this.currentHoleIndex = allHoles.size() - 1;
			} else {
				this.currentHoleIndex--;
			}
			currentHole = allHoles.get(this.currentHoleIndex);
			this.currentTeeLongitude = currentHole.FTeeLongitude;
			this.currentTeeLatitude = currentHole.FTeeLatitude;
			this.currentHoleLongitude = currentHole.FHoleLongitude;
			this.currentHoleLatitude = currentHole.FHoleLatitude;

			mHoleTV.setText(String.valueOf(currentHole.FHoleNo));
			mParTV.setText(String.valueOf(currentHole.FPar));
			
			// Clears before reloading so that strokes from the previous hole are never shown under
			// the new hole number.
			clearScoresAndExs();
			
			// Players may be missing if the earlier load failed; then the whole chain runs again
			// from the player list.
			if(mPlayers.size()<=0){
				//没有选手 先拿选手列表
				
				getPlayers();
			}else{
				getAllScore();
			}
			
			
			
			break;
		case R.id.right_btn:
			if (mGroupBean == null) {
				break;
			}
			if (this.currentHoleIndex == allHoles.size() - 1) {
				this.currentHoleIndex = 0;
			} else {
				this.currentHoleIndex++;
			}
			currentHole = allHoles.get(this.currentHoleIndex);
			this.currentTeeLongitude = currentHole.FTeeLongitude;
			this.currentTeeLatitude = currentHole.FTeeLatitude;
			this.currentHoleLongitude = currentHole.FHoleLongitude;
			this.currentHoleLatitude = currentHole.FHoleLatitude;

			mHoleTV.setText(String.valueOf(currentHole.FHoleNo));
			mParTV.setText(String.valueOf(currentHole.FPar));
			
			clearScoresAndExs();
			
			if(mPlayers.size()<=0){
				//没有选手 先拿选手列表
				getPlayers();
			}else{
				getAllScore();
			}
			
			
			break;
		case R.id.hole_content:
			if (mGroupBean == null) {
				break;
			}
			// Passes the shown hole number so the picker can mark it. The chosen number comes back
			// as the result code.
			intent = new Intent(MainAct.this, SelectHoleAct.class);
			intent.putExtra(SelectHoleAct.HOLE_NO, mHoleTV.getText().toString());
			startActivityForResult(intent, Common.SELECT_HOLE_REQUEST);
			break;
		case R.id.function_btn:
			// The menu's choice comes back as a result code under TOP_MENU_REQUEST.
			intent = new Intent(MainAct.this, TopMenuWidget.class);
			startActivityForResult(intent, Common.TOP_MENU_REQUEST);
			overridePendingTransition(R.anim.top_menu_enter, -1);
			break;
		default:
			break;
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Common.TOP_MENU_REQUEST) { // 顶部菜单
			// Refresh reloads everything: players, scores and extras.
			if (resultCode == TopMenuWidget.RESULT_CODE_REFRESH) {

				// Players are cleared as well as strokes, since getPlayers appends to mPlayers.
				this.mPlayers.clear();
				clearScoresAndExs();
				getPlayers();

			} else if (resultCode == TopMenuWidget.RESULT_CODE_SETTING) {
				startActivity(new Intent(MainAct.this, SettingAct.class));
			} else if (resultCode == TopMenuWidget.RESULT_CODE_CALL) {	
				// Builds the group label as the group number, a dash and the names joined by
				// commas. For example, group 3 with A and B gives "3-A,B". Nothing happens while
				// the player list is empty.
				if(mPlayers.size()>0){
					StringBuffer groupNameSB = new StringBuffer(String.valueOf(mGroupBean.FGroupNo));
					groupNameSB.append("-");
					for(int i = 0;i<mPlayers.size();i++){
						if(i!=0) groupNameSB.append(",");
						groupNameSB.append(mPlayers.get(i).FDisplayName);
					}
					Intent intent = new Intent(MainAct.this,CallAct.class);
					intent.putExtra(CallAct.POSI, currentHole.FHoleNo);
					intent.putExtra(CallAct.GROUP_NAME, groupNameSB.toString());
					startActivity(intent);
				}
			}else if(resultCode == TopMenuWidget.RESULT_CODE_EXIT){
				// Same confirmation as the back button; onBottomMenuComplete closes the screen.
				showBottomMenu(getResources().getString(R.string.exit_app));
			}
		} else if(requestCode== PhotographAndUpload.REQUEST_CAMERA){ // 拍照
			// The camera wrote its photo to the helper's temp file; the photo is read back from
			// there and uploaded off the main thread. A read failure is only printed, and nothing
			// is uploaded.
			Bitmap bitmap = null;    
			try {
				bitmap =MediaStore.Images.Media.getBitmap(getContentResolver(),  Uri.fromFile(photographAndUpload.getTempFile()));  
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
			if (bitmap!=null) {
				new UploadImageAsync().execute(bitmap);
			}
		}else if(requestCode== PhotographAndUpload.REQUEST_GALLERY){ // 从相册选择
			if (data!=null) {
				Bitmap bitmap = null;    
				try {
					bitmap =MediaStore.Images.Media.getBitmap(getContentResolver(),  data.getData());  
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  
				if (bitmap!=null) {
					new UploadImageAsync().execute(bitmap);
				}

			}
			
		}else if(requestCode== 30){ // 裁剪后的照片
			
			// Takes the bitmap from the "data" extra of the returned intent and uploads it.
			if (data!=null) {
				Bundle extra = data.getExtras();    
				if (extra!=null) {
					Bitmap bitmap = (Bitmap) extra.getParcelable("data");     
					new UploadImageAsync().execute(bitmap);
				}		
			}
			
		}else if (requestCode == Common.SELECT_HOLE_REQUEST) { // 选择球洞

			// Here the result code is the chosen hole number, and -1 means no choice. Choosing the
			// hole already shown does nothing. If no hole has that number, the current hole is
			// kept, but its strokes are still cleared and reloaded.
			if (resultCode != -1 && resultCode != Integer.valueOf(mHoleTV.getText().toString())) {
				for (int i = 0; i < allHoles.size(); i++) {
					HoleBean hole = allHoles.get(i);
					if (hole.FHoleNo == resultCode) {
						this.currentHoleIndex = i;
						this.currentHole = hole;
						this.currentTeeLongitude = hole.FTeeLongitude;
						this.currentTeeLatitude = hole.FTeeLatitude;
						this.currentHoleLongitude = hole.FHoleLongitude;
						this.currentHoleLatitude = hole.FHoleLatitude;
						mHoleTV.setText(String.valueOf(hole.FHoleNo));
						mParTV.setText(String.valueOf(hole.FPar));
						break;
					}
				}
				

				clearScoresAndExs();
				if(mPlayers.size()<=0){
					//没有选手 先拿选手列表
					getPlayers();
				}else{
					getAllScore();
				}
				
			}
		} else if (requestCode == Common.SELECT_CLUB_REQUEST) { // 选择球杆
			// Here the result code is the chosen club type ID, and -1 means cancelled.
			if (resultCode == -1)
				return;

			PlayerBean pb = mPlayers.get(this.showIndex);
			ScoreExsVo sev = this.mScoresExs.get(pb.FPlayerID) == null ? null : this.mScoresExs.get(pb.FPlayerID).get(pb.currentActionIndex);
			// With no stroke yet in the cursor slot, the club is only stored locally. saveScore
			// sends it once that stroke is saved. For a recorded stroke, the club is sent only if
			// it differs, keeping the slot's to-flag and yard.
			if (this.mScores.get(pb.FPlayerID) == null
					|| this.mScores.get(pb.FPlayerID).get(pb.currentActionIndex) == null) {

				if (this.mScoresExs.get(pb.FPlayerID) == null) {
					this.mScoresExs.put(pb.FPlayerID, new HashMap<Integer, ScoreExsVo>());
				}

				ScoreExsVo _sev = new ScoreExsVo();
				_sev.FClubTypeID = resultCode;
				this.mScoresExs.get(pb.FPlayerID).put(pb.currentActionIndex, _sev);

				this.mPlayerListViewAdapter.notifyDataSetChanged();

			} else if(sev==null || sev.FClubTypeID != resultCode){
				saveScoreEx(resultCode,pb.FPlayerID,
						pb.FPlayerCode, pb.currentActionIndex,
						sev == null ? 0 : sev.FToFlag,
								sev == null ? 0 : sev.FYard);
			}

		} else if (requestCode == Common.SELECT_LIE_REQUEST) { // 选择球位

			// Cancelling the lie picker after saveScore kept the cursor on the stroke just saved
			// moves the cursor on to the next slot, unless that stroke is number 23. This relies
			// on the player already having strokes.
			if (resultCode == -1) {
				PlayerBean pb = mPlayers.get(this.showIndex);

				if (pb.currentActionIndex == this.mScores.get(pb.FPlayerID).size()
						&& this.mScores.get(pb.FPlayerID).size() != 23) { //最后一杆,且不是第23杆
					pb.currentActionIndex = this.mScores.get(pb.FPlayerID).size() + 1;
					mPlayerListViewAdapter.notifyDataSetChanged();
					listViewHolderHashMap.get(pb.FPlayerID).lastScoreIndex = pb.currentActionIndex;
					listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
					listViewHolderHashMap.get(pb.FPlayerID).myScrollTo();

				}
				return;
			}

			// Otherwise the result code is the chosen stroke state, which is saved only if it
			// differs from the state already in the cursor slot.
			PlayerBean pb = mPlayers.get(this.showIndex);
			ScoreVo sv = this.mScores.get(pb.FPlayerID)==null?null:this.mScores.get(pb.FPlayerID).get(pb.currentActionIndex);
			if(sv == null || sv.FHitStateID != resultCode){
				saveScore(pb.FPlayerID, pb.FPlayerCode,
						pb.currentActionIndex, resultCode);
			}

		} else if (requestCode == Common.IN_HOLE_REQUEST) { // 入洞
			// Here the result code is the stroke number picked in the in-hole dialog, and it is
			// saved with the in-hole state.
			if (resultCode == -1)
				return;
			PlayerBean pb = mPlayers.get(this.showIndex);
			saveScore(pb.FPlayerID, pb.FPlayerCode, resultCode, LieTypeEnum.in_cn.getIndex());
		} else if (requestCode == Common.HIT_SORT_REQUEST) { // 修改击球顺序
			// Copies the new hit numbers onto the existing player objects by matching player ID.
			// The order of mPlayers stays the same, and a player absent from the returned list
			// keeps the old number.
			if (resultCode == 1) {
				@SuppressWarnings("unchecked")
				List<PlayerBean> newPlayerList = (List<PlayerBean>) data.getSerializableExtra(ModifyHitSortAct.PLAYER_LIST);
				for (PlayerBean oldPlayer : mPlayers) {
					for (PlayerBean newPlayer : newPlayerList) {
						if (oldPlayer.FPlayerID.equals(newPlayer.FPlayerID)) {
							oldPlayer.FHitNo = newPlayer.FHitNo;
							break;
						}
					}
				}
				mPlayerListViewAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == Common.TO_HOLE_YARD_REQUEST) { // 到洞距离
			// Saves the edited to-flag yards for the cursor slot, keeping its club and setting its
			// yard to 0.
			if (resultCode == 1) {
				if (data != null) {
					Bundle extra = data.getExtras();
					if(extra != null){
						int newToHoleYard = extra.getInt(ToHoleDistanceAct.NEW_TO_HOLE_YARD);
						PlayerBean pb = mPlayers.get(this.showIndex);
						ScoreExsVo sev = this.mScoresExs.get(pb.FPlayerID) == null ? null : this.mScoresExs.get(pb.FPlayerID).get(pb.currentActionIndex);
						this.saveScoreEx(sev==null?0:sev.FClubTypeID, pb.FPlayerID, pb.FPlayerCode, pb.currentActionIndex, newToHoleYard, 0);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveScore(final String playerid, final String playercode, final int hitindex,final int hitstateid) {

		mProgressDialog.setMessage(R.string.saving_score);
		mProgressDialog.show();

		// The shared entry is overwritten on every call, so the reply handler reads the state back
		// from it and a second save started before the reply would change what is read.
		mSaveScoreEntry.playerid = playerid;
		mSaveScoreEntry.playercode = playercode;
		mSaveScoreEntry.matchholeid = currentHole.FMatchHoleID;
		mSaveScoreEntry.holeno = String.valueOf(currentHole.FHoleNo);
		mSaveScoreEntry.hitindex = String.valueOf(hitindex);
		mSaveScoreEntry.hitstateid = String.valueOf(hitstateid);
		mSaveScoreEntry.url = "http://" + mPreference.baseDomain + Common.BASE_PATH
				+ SaveScoreEntry.METHOD_URL;
		

		mHttpSaveScore = Broid.http(mSaveScoreEntry, new HttpCallback<String>() {
			@SuppressLint("UseSparseArrays")
			@Override
			protected void onComplete(String result) {
				mProgressDialog.dismiss();
				if (result.equalsIgnoreCase("true")) {
					showShortToast(R.string.save_score_success);

					// The reply is applied to the player at showIndex when it arrives, not to the
					// playerid argument, so the same row must stay selected while the request
					// runs.
					PlayerBean pb = mPlayers.get(showIndex);
					HashMap<Integer, ScoreVo> scores = mScores.get(pb.FPlayerID);
					// First stroke for this player on this hole. Only the state is kept locally,
					// and a club stored earlier for the same slot is sent now with saveScoreEx.
					if(scores == null){
						mScores.put(pb.FPlayerID, new HashMap<Integer, ScoreVo>());
						ScoreVo sv = new ScoreVo();
						sv.FHitStateID = Integer.parseInt(mSaveScoreEntry.hitstateid);
						mScores.get(pb.FPlayerID).put(hitindex, sv);
						if(mScoresExs != null && mScoresExs.get(pb.FPlayerID) != null && mScoresExs.get(pb.FPlayerID).get(hitindex) != null){
							saveScoreEx(mScoresExs.get(pb.FPlayerID).get(hitindex).FClubTypeID,
									pb.FPlayerID, pb.FPlayerCode,hitindex,
									mScoresExs.get(pb.FPlayerID).get(hitindex).FToFlag,
									mScoresExs.get(pb.FPlayerID).get(hitindex).FYard);
						}
					}else{

						// A new stroke is added at the end, with the same handling of an earlier
						// club as above.
						ScoreVo scoreVo = scores.get(hitindex);
						if(scoreVo==null){
							scoreVo = new ScoreVo();
							scoreVo.FHitStateID = Integer.parseInt(mSaveScoreEntry.hitstateid);

							scores.put(hitindex, scoreVo);
							if(mScoresExs != null && mScoresExs.get(pb.FPlayerID) != null && mScoresExs.get(pb.FPlayerID).get(hitindex) != null){
								saveScoreEx(mScoresExs.get(pb.FPlayerID).get(hitindex).FClubTypeID,
										pb.FPlayerID, pb.FPlayerCode,hitindex,
										mScoresExs.get(pb.FPlayerID).get(hitindex).FToFlag,
										mScoresExs.get(pb.FPlayerID).get(hitindex).FYard);
							}
							
						}else{

							scoreVo.FHitStateID = Integer.parseInt(mSaveScoreEntry.hitstateid);

							// Re-marking an earlier stroke as in-hole drops every later stroke.
							// For example, with 5 strokes and stroke 3 set to in-hole, keys 4 and
							// 5 are removed.
							if(Integer.parseInt(mSaveScoreEntry.hitstateid) == LieTypeEnum.in_cn.getIndex()){

								//把后面的全部去掉
								int max = scores.size();
								for(int i = hitindex+1;i<=max;i++){
									scores.remove(i);
								}

							}

						}
					}
					// While the lie-popup setting is on, a normal stroke keeps the cursor on the same
					// slot and opens the lie picker (52). Otherwise the cursor moves to the next
					// empty slot, capped at 23.
					if(Integer.parseInt(mSaveScoreEntry.hitstateid) != LieTypeEnum.normal_stroke_cn.getIndex()
							|| !mPreference.isPopupLie){
						pb.currentActionIndex = mScores.get(pb.FPlayerID).size() == 23 ? 23
								: mScores.get(pb.FPlayerID).size() + 1;
					}
					mPlayerListViewAdapter.notifyDataSetChanged();
					// Assumes getView has already drawn this player's row, so its holder is in
					// listViewHolderHashMap.
					listViewHolderHashMap.get(pb.FPlayerID).lastScoreIndex = pb.currentActionIndex;
					listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
					listViewHolderHashMap.get(pb.FPlayerID).myScrollTo();

					// The lie picker's result returns under SELECT_LIE_REQUEST and updates the
					// same slot, or, if cancelled, moves the cursor on.
					if (Integer.parseInt(mSaveScoreEntry.hitstateid) == LieTypeEnum.normal_stroke_cn.getIndex()
							&& mPreference.isPopupLie) {
						Intent intent = new Intent(MainAct.this,
								LieAct.class);
						startActivityForResult(intent, Common.SELECT_LIE_REQUEST);
					}

				} else {
					showShortToast(R.string.error_save_score_failed);
				}
			}

			@Override
			protected void onError(HttpCallback.Part part, Throwable t) {
				mProgressDialog.dismiss();
				showShortToast(R.string.error_network);
			}
		});
	}

	private void saveScoreEx(final int clubNo, final String playerid, final String playercode, final int hitindex,
			final int toflag, final int yard) {

		mProgressDialog.setMessage(R.string.saving_score);
		mProgressDialog.show();

		// The club, to-flag and yard are sent together, so a caller changing one passes the
		// current values of the other two.
		mSaveScoreExEntry.clubtypeid = String.valueOf(clubNo);
		mSaveScoreExEntry.matchholeid = currentHole.FMatchHoleID;
		mSaveScoreExEntry.holeno = String.valueOf(currentHole.FHoleNo);
		mSaveScoreExEntry.playerid = playerid;
		mSaveScoreExEntry.playercode = playercode;
		mSaveScoreExEntry.hitindex = String.valueOf(hitindex);
		mSaveScoreExEntry.toflag = String.valueOf(toflag);
		mSaveScoreExEntry.yard = String.valueOf(yard);
		mSaveScoreExEntry.valid = "true";
		mSaveScoreExEntry.url = "http://" + mPreference.baseDomain + Common.BASE_PATH
				+ SaveScoreExEntry.METHOD_URL;

		mHttpSaveScoreEx = Broid.http(mSaveScoreExEntry,
				new HttpCallback<String>() {
			@SuppressLint("UseSparseArrays")
			@Override
			protected void onComplete(String result) {
				mProgressDialog.dismiss();
				if (result.equalsIgnoreCase("true")) {
					showShortToast(R.string.save_score_success);

					// As in saveScore, the reply updates the player at showIndex; only the club,
					// to-flag and yard are stored locally.
					PlayerBean pb = mPlayers.get(showIndex);
					HashMap<Integer, ScoreExsVo> scoresExs = mScoresExs
							.get(pb.FPlayerID);
					if (scoresExs == null) {
						mScoresExs.put(pb.FPlayerID,
								new HashMap<Integer, ScoreExsVo>());
						ScoreExsVo sev = new ScoreExsVo();
						sev.FClubTypeID = clubNo;
						sev.FToFlag	= toflag;
						sev.FYard = yard;
						mScoresExs.get(pb.FPlayerID).put(hitindex, sev);

					} else {
						ScoreExsVo scoreExsVo = scoresExs.get(hitindex);
						if (scoreExsVo == null) {
							scoreExsVo = new ScoreExsVo();
							scoreExsVo.FClubTypeID = clubNo;
							scoreExsVo.FToFlag	= toflag;
							scoreExsVo.FYard = yard;

							scoresExs.put(hitindex, scoreExsVo);
						} else {
							scoreExsVo.FClubTypeID = clubNo;
							scoreExsVo.FToFlag	= toflag;
							scoreExsVo.FYard = yard;
						}
					}
					mPlayerListViewAdapter.notifyDataSetChanged();
					// The cursor is unchanged here, so the row is only redrawn and not scrolled.
					listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
				} else {
					showShortToast(R.string.error_save_score_failed);
				}
			}

			@Override
			protected void onError(HttpCallback.Part part, Throwable t) {
				mProgressDialog.dismiss();
				showShortToast(R.string.error_network);
			}

		});
	}

	private void deleteLastScore(final String playerid, final String playercode) {
		mProgressDialog.setMessage(R.string.deleting_score);
		mProgressDialog.show();

		mDeleteLastScoreByCodeEntry.matchholeid = currentHole.FMatchHoleID;
		mDeleteLastScoreByCodeEntry.holeno = String.valueOf(currentHole.FHoleNo);
		mDeleteLastScoreByCodeEntry.playerid = playerid;
		mDeleteLastScoreByCodeEntry.playercode = playercode;
		// deleteex is sent as "true"; locally the extras of the deleted slot are dropped as well.
		mDeleteLastScoreByCodeEntry.deleteex = "true";
		mDeleteLastScoreByCodeEntry.url = "http://" + mPreference.baseDomain + Common.BASE_PATH
				+ DeleteLastScoreByCodeEntry.METHOD_URL;

		mHttpDeleteLastScore = Broid.http(mDeleteLastScoreByCodeEntry, new HttpCallback<String>() {
			@Override
			protected void onComplete(String result) {
				mProgressDialog.dismiss();

				if (result.equalsIgnoreCase("true")) {
					showShortToast(R.string.delete_score_success);
					PlayerBean pb = mPlayers
							.get(showIndex);
					// The last stroke's number is the map size. For example, with 4 strokes, slot
					// 4 is removed and the cursor goes to 3, staying in delete mode.
					int lastScoreHitIndex = mScores.get(pb.FPlayerID).size();
					if (mScoresExs.get(pb.FPlayerID) != null) {
						mScoresExs.get(pb.FPlayerID).remove(lastScoreHitIndex);
					}

					mScores.get(pb.FPlayerID).remove(lastScoreHitIndex);
					pb.currentActionIndex = mScores.get(pb.FPlayerID).size();

					// When the last stroke is gone, the map entry is set to null so the row is
					// drawn as never scored, the cursor returns to slot 1 and delete mode ends.
					if(mScores.get(pb.FPlayerID).size() == 0){
						mScores.put(pb.FPlayerID, null);
						pb.currentActionIndex = 1;
						pb.isDeleteMode = false;
					}

					mPlayerListViewAdapter.notifyDataSetChanged();
					listViewHolderHashMap.get(pb.FPlayerID).lastScoreIndex = pb.currentActionIndex;
					listViewHolderHashMap.get(pb.FPlayerID).myScrollTo();

				} else {
					showShortToast(R.string.error_delete_score_failed);
				}
			}

			@Override
			protected void onError(HttpCallback.Part part, Throwable t) {
				mProgressDialog.dismiss();
				showShortToast(R.string.error_network);
			}
		});
	}

	private void clearScoresAndExs(){
		for (PlayerBean pb : mPlayers) {
			// Delete mode is per player and makes no sense on another hole, so it is reset along
			// with the maps.
			pb.isDeleteMode = false;
		}

		mScores.clear();
		mScoresExs.clear();
	}

	/**
	 * Updated on every getView, so for each player ID it points to the holder most recently bound
	 * to that player; the save and delete callbacks use it to redraw and scroll.
	 */
	HashMap<String, Holder> listViewHolderHashMap = new HashMap<String, Holder>();
	/**
	 * Caches one row's views and its 23 stroke slots, so binding avoids repeated lookups.
	 */
	class Holder {
		public TextView hitNo, name, clubNum, toflagTV, yardTV;



		/**
		 * Filled once per holder with 23 slot views whose item_score tags are 1 to 23.
		 */
		public List<View> scoreViews = new ArrayList<View>();

		//最后一杆成绩的索引
		public int lastScoreIndex = -1;

		public LinearLayout scoreInfoLL, scoreLL, hitLL,
		penaltyStrokeLL, intoHoleLL, clubTypeLL, pointLL,
		yardLL, toflagLL;

		public HorizontalScrollView scoreScrollview;

		/**
		 * Scrolls the slot strip so the last stroke sits a few slots from the left edge. Indexes
		 * up to 5 show from the first slot; for example, lastScoreIndex 9 scrolls to child 5.
		 */
		public void myScrollTo(){
			LinearLayout ll = (LinearLayout)scoreScrollview.getChildAt(0);

			int scrollToIndex = 0;
			if(this.lastScoreIndex>5){
				scrollToIndex = this.lastScoreIndex-4;
			}

			scrollToIndex = scrollToIndex<0?0:scrollToIndex;

			scoreScrollview.scrollTo(ll.getChildAt(scrollToIndex).getLeft(),ll.getChildAt(scrollToIndex).getTop());
		}

		public void myInvalidate(){
			scoreScrollview.invalidate();
			scoreInfoLL.invalidate();
		}
	}

	/**
	 * One row per player. A row shows its stroke slots and buttons only when its position equals
	 * showIndex.
	 */
	private class MyPlayerListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPlayers.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlayers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;

			// Rows are recycled, so every field and listener below is set again on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MainAct.this).inflate(R.layout.adpater_mainact_player_second_draw,
						null);
				holder = new Holder();
				holder.hitNo = (TextView) convertView.findViewById(R.id.player_no);
				holder.name = (TextView) convertView.findViewById(R.id.player_name);
				holder.clubNum = (TextView) convertView.findViewById(R.id.player_clubnum);
				holder.scoreInfoLL = (LinearLayout) convertView.findViewById(R.id.score_info_ll);
				holder.scoreScrollview = (HorizontalScrollView) convertView.findViewById(R.id.score_scrollview);
				holder.scoreLL = (LinearLayout) convertView.findViewById(R.id.score_ll);
				holder.hitLL = (LinearLayout) convertView.findViewById(R.id.hit_btn);
				holder.penaltyStrokeLL = (LinearLayout) convertView.findViewById(R.id.penalty_stroke_btn);
				holder.intoHoleLL = (LinearLayout) convertView.findViewById(R.id.intohole_btn);
				holder.clubTypeLL = (LinearLayout) convertView.findViewById(R.id.club_type_btn);
				holder.pointLL = (LinearLayout) convertView.findViewById(R.id.point_btn);
				holder.yardLL = (LinearLayout) convertView.findViewById(R.id.yard_btn);
				holder.yardTV = (TextView) convertView.findViewById(R.id.yard_tv);
				holder.toflagLL = (LinearLayout) convertView.findViewById(R.id.toflag_btn);
				holder.toflagTV = (TextView) convertView.findViewById(R.id.toflag_tv);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if(showIndex == position){
				holder.scoreInfoLL.setVisibility(View.VISIBLE);
			}else{
				holder.scoreInfoLL.setVisibility(View.GONE);
			}

			final PlayerBean pb = mPlayers.get(position);
			final HashMap<Integer, ScoreVo> scores = mScores.get(pb.FPlayerID);
			final HashMap<Integer, ScoreExsVo> scoresExs = mScoresExs.get(pb.FPlayerID);
			boolean isInHole = false;
			int currentHitStateId = 0;

			// Reads the stroke at key size(), taken as the last one, to decide whether the player
			// has already holed out.
			if (scores != null) {
				if (scores.get(scores.size()).FHitStateID == LieTypeEnum.in_cn.getIndex()) {
					isInHole = true;
				}
			}

			// State of the stroke under the cursor, or 0 for an empty slot; the buttons below use
			// it to tell penalty strokes apart.
			if (scores != null) {
				if (scores.get(pb.currentActionIndex) != null) {
					currentHitStateId = scores.get(pb.currentActionIndex).FHitStateID;
				}
			}

			// -1 means no strokes. The same count is stored on the holder for scrolling and on the
			// player for the delete button check.
			holder.lastScoreIndex = scores==null?-1:scores.size();
			listViewHolderHashMap.put(pb.FPlayerID, holder);
			pb.lastScoreIndex = scores==null?-1:scores.size();

			holder.hitNo.setText(String.valueOf(pb.FHitNo));
			// Tapping the hit number opens the reorder screen with the whole player list.
			holder.hitNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainAct.this, ModifyHitSortAct.class);
					intent.putExtra(ModifyHitSortAct.PLAYER_LIST, (Serializable) mPlayers);
					startActivityForResult(intent, Common.HIT_SORT_REQUEST);
				}
			});
			holder.name.setText(pb.FDisplayName);
			holder.name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Selecting a name expands that row and makes it the target of every later
					// result and save.
					showIndex = position;

					mPlayerListViewAdapter.notifyDataSetChanged();
				}
			});

			holder.name.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press acts only on the already selected row, opening the photo source
					// dialog with this player's details. It returns false, so the press is not
					// marked as consumed.
					if (showIndex==position) {
						PhotoInfoBean piBean = new PhotoInfoBean();
						piBean.groupId = String.valueOf(pb.FGroupNo);
						piBean.name = pb.FDisplayName;
						piBean.sort = String.valueOf(pb.FSeqNo);
						photographAndUpload.setPhotoInfo(piBean);
						photographAndUpload.showMethodDialog();
					}
					return false;
				}
			});
			
			
			// Slots are created once per holder; each is tagged with its 1-based stroke number,
			// which the listeners read back.
			if (holder.scoreViews.size() <= 0) {
				for (int i = 1; i <= 23; i++) {
					View scoreView = View.inflate(MainAct.this,
							R.layout.item_score, null);
					LinearLayout ll = (LinearLayout) scoreView
							.findViewById(R.id.item_score);
					ll.setTag(i);
					TextView scoreTypeImage = (TextView) scoreView
							.findViewById(R.id.score_type_image);
					scoreTypeImage.setPadding(0, 0, 0, 0);
					holder.scoreLL.addView(scoreView);
					holder.scoreViews.add(scoreView);
				}
			}

			for (int i = 0; i < 23; i++) {
				final View scoreView = holder.scoreViews.get(i);
				final LinearLayout item_score = (LinearLayout) scoreView
						.findViewById(R.id.item_score);
				final int scoreLLTag = (Integer) item_score.getTag();
				TextView score_type_image = (TextView) scoreView
						.findViewById(R.id.score_type_image);
				score_type_image.setPadding(0, 0, 0, 0);
				final TextView score_club = (TextView) scoreView
						.findViewById(R.id.score_club);
				TextView score_point = (TextView) scoreView
						.findViewById(R.id.score_point);
				final TextView delete_btn = (TextView) scoreView
						.findViewById(R.id.delete_btn);
				// Listeners capture values fixed at bind time, so they see the state from the last
				// getView until the adapter is refreshed.
				final boolean temp_isInHole = isInHole;
				item_score.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!pb.isDeleteMode) {
							// In normal mode, any slot up to one past the last stroke can be
							// selected. For example, with 4 strokes, slots 1 to 5 can be picked. A
							// player who has holed out cannot move the cursor.
							int clickHitIndex = scoreLLTag;
							int canClickMaxIndex = scores == null ? 1
									: scores.size() + 1;
							if (clickHitIndex <= canClickMaxIndex) {
								if (temp_isInHole) {
									showShortToast(R.string.already_in);
								} else {
									pb.currentActionIndex = clickHitIndex;
									mPlayerListViewAdapter.notifyDataSetChanged();
									listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
								}
							}
						}
					}
				});
				delete_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the last stroke's slot can be deleted, matching the server call
						// that removes the last score.
						if (scoreLLTag == pb.lastScoreIndex) {
							deleteLastScore(pb.FPlayerID,
									pb.FPlayerCode);
						}
					}
				});

				if (scores != null && scores.size() > 0) {
					ScoreVo sv = scores.get(i + 1);
					if (sv == null) {
						// Empty slots show their number on grey; the cursor slot is blue unless
						// the player has holed out.
						if (i == (pb.currentActionIndex - 1) && !isInHole) {
							item_score.setBackgroundColor(getResources().getColor(R.color.bg_blue));
						} else {
							item_score.setBackgroundColor(Color.WHITE);
						}
						score_type_image.setBackgroundColor(getResources().getColor(R.color.mainview_light_grey));
						score_type_image.setText(String.valueOf(i+1));
						score_point.setText("");
						delete_btn.setVisibility(View.INVISIBLE);
					} else {
						// A recorded slot is blue under the cursor, and the last one is also blue
						// in delete mode or after holing out. Its image and text come from the
						// stroke state in the device language.
						if (i == (pb.currentActionIndex - 1)) {
							item_score.setBackgroundColor(getResources().getColor(R.color.bg_blue));
						} else if(i == (holder.lastScoreIndex - 1)){
							if (isInHole || pb.isDeleteMode) {
								item_score.setBackgroundColor(getResources().getColor(R.color.bg_blue));
							}else{
								item_score.setBackgroundColor(Color.WHITE);
							}
						}else{
							item_score.setBackgroundColor(Color.WHITE);
						}
						// The last stroke gets the active delete drawable; delete buttons are
						// shown only in delete mode.
						if(i == (holder.lastScoreIndex - 1)){
							delete_btn.setBackgroundResource(R.drawable.delete_able);
						}else{
							delete_btn.setBackgroundResource(R.drawable.delete_enable);
						}
						if (pb.isDeleteMode) {
							delete_btn.setVisibility(View.VISIBLE);
						} else {
							delete_btn.setVisibility(View.INVISIBLE);
						}
						score_type_image
						.setBackgroundResource(LieTypeEnum.getHitTypeImage(sv.FHitStateID));
						score_type_image.setText("");
						score_point.setText(LieTypeEnum.valueOf(sv.FHitStateID,Utils.getLocalLanguage(MainAct.this)));
					}
				} else {
					// With no strokes, slot 1 is highlighted, matching the cursor value 1 set by
					// the loaders.
					if (i == 0) {
						item_score.setBackgroundColor(getResources().getColor(R.color.bg_blue));
					} else {
						item_score.setBackgroundColor(Color.WHITE);
					}
					score_type_image.setBackgroundColor(getResources().getColor(
							R.color.mainview_light_grey));
					score_type_image.setText(String.valueOf(i+1));
					score_point.setText("");
					delete_btn.setVisibility(View.INVISIBLE);
				}

				// The club label shows the extras of the same slot, including a club stored before
				// its stroke exists.
				if (mScoresExs != null && mScoresExs.get(pb.FPlayerID) != null) {
					if (mScoresExs.get(pb.FPlayerID).get(i + 1) != null) {
						score_club.setText(ClubTypeEnum.valueOf(
								mScoresExs.get(pb.FPlayerID).get(i + 1).FClubTypeID));
					} else {
						score_club.setText("");
					}
				} else {
					score_club.setText("");
				}

			}
			boolean temp_isInHole = isInHole;
			final int temp_currentHitStateId = currentHitStateId;
			// The stroke count doubles as the delete-mode toggle and does nothing while there are
			// no strokes.
			holder.clubNum.setText(scores == null ? "0" : String
					.valueOf(scores.size()));
			holder.clubNum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (scores != null && scores.size() != 0) {
						// Entering delete mode puts the cursor on the last stroke. Leaving it puts
						// the cursor on the next empty slot, capped at 23.
						if (pb.isDeleteMode) {
							pb.currentActionIndex = scores == null ? 1
									: (scores.size() == 23 ? 23 : scores.size() + 1);// 对应哪个item:正常情况都是下一杆，最后一杆除外
						} else {
							pb.currentActionIndex = scores.size();
						}
						pb.isDeleteMode = !pb.isDeleteMode;

						mPlayerListViewAdapter.notifyDataSetChanged();

						if(!pb.isDeleteMode){
							//out to delete mode
							listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
						}

						listViewHolderHashMap.get(pb.FPlayerID).myScrollTo();
					}
				}
			});

			// Saves the state held in the button's tag at the cursor. This is allowed on the next
			// empty slot or when replacing a recorded penalty stroke, and refused in delete mode
			// or after holing out.
			holder.hitLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
						return;
					}
					if (temp_isInHole) { //已入洞时
						showShortToast(R.string.already_in);
						return;
					}
					boolean flag = true;
					if (scores != null && pb.currentActionIndex != scores.size() + 1) {
						flag = false;
						if (temp_currentHitStateId == LieTypeEnum.penalty_stroke_cn.getIndex()) {
							flag = true;
						}
					}

					if (flag) {
						saveScore(pb.FPlayerID, pb.FPlayerCode,
								pb.currentActionIndex,
								Integer.parseInt(v.getTag().toString()));
					}
				}
			});
			// The reverse of the stroke button: on a recorded slot, a penalty can be saved only
			// over a stroke that is not already a penalty.
			holder.penaltyStrokeLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
						return;
					}
					if (temp_isInHole) {
						showShortToast(R.string.already_in);
						return;
					}
					boolean flag = true;
					if (scores != null && pb.currentActionIndex != scores.size() + 1) {
						flag = false;
						if (temp_currentHitStateId != LieTypeEnum.penalty_stroke_cn.getIndex()) {
							flag = true;
						}
					}

					if (flag) {
						saveScore(pb.FPlayerID, pb.FPlayerCode,
								pb.currentActionIndex,
								Integer.parseInt(v.getTag().toString()));
					}
				}
			});
			// The dialog gets the cursor slot as the proposed score; the chosen stroke number
			// returns under IN_HOLE_REQUEST.
			holder.intoHoleLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
						return;
					}
					if (temp_isInHole) {
						showShortToast(R.string.already_in);
					} else {
						Intent intent = new Intent(MainAct.this,
								InHoleDialogAct.class);
						intent.putExtra(InHoleDialogAct.PLAYER_NAME, pb.FDisplayName);
						intent.putExtra(InHoleDialogAct.HOLE_NO,
								String.valueOf(currentHole.FHoleNo));
						intent.putExtra(InHoleDialogAct.SCORE,
								String.valueOf(pb.currentActionIndex));
						startActivityForResult(intent, Common.IN_HOLE_REQUEST);
					}
				}
			});
			// A club can be picked for an empty or recorded slot, but not for a recorded penalty
			// stroke.
			holder.clubTypeLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
						return;
					}
					if (temp_isInHole) {
						showShortToast(R.string.already_in);
					} else if (scores != null && pb.currentActionIndex != scores.size() + 1
							&& temp_currentHitStateId == LieTypeEnum.penalty_stroke_cn.getIndex()) {
						showShortToast(R.string.error_penalty_stroke_should_not_club);
					} else {
						Intent intent = new Intent(MainAct.this,
								ClubTypeAct.class);
						startActivityForResult(intent, Common.SELECT_CLUB_REQUEST);
					}
				}
			});
			// A lie can be set only for a recorded stroke that is not a penalty. On the next empty
			// slot, or with no strokes, a toast is shown instead.
			holder.pointLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
						return;
					}
					if (temp_isInHole) {
						showShortToast(R.string.already_in);
					} else if (scores != null && pb.currentActionIndex != scores.size() + 1) {
						if (temp_currentHitStateId == LieTypeEnum.penalty_stroke_cn.getIndex()) {
							showShortToast(R.string.error_penalty_stroke_should_not_lie);
						} else {
							Intent intent = new Intent(MainAct.this,
									LieAct.class);
							startActivityForResult(intent,
									Common.SELECT_LIE_REQUEST);
						}

					} else {
						showShortToast(R.string.error_this_club_no_score);
					}
				}
			});

			holder.yardTV.setPadding(0, 0, 0, 0);
			// The yard label shows the first stroke's yard field; 0 or no extras show the default
			// icon instead.
			if(scoresExs!=null && scoresExs.containsKey(1)){
				int yard = scoresExs.get(1).FYard;
				if(yard>0){
					holder.yardTV.setText(yard + " Y");
					holder.yardTV.setBackgroundColor(getResources().getColor(R.color.first_hit_bg));
				}else{
					holder.yardTV.setText("");
					holder.yardTV.setBackgroundResource(R.drawable.icon_firsthit_position);
				}
			}else{
				holder.yardTV.setText("");
				holder.yardTV.setBackgroundResource(R.drawable.icon_firsthit_position);
			}
			// For a recorded stroke, it measures yards from the device to the tee and to the pin
			// and saves them as yard and to-flag for the cursor slot, keeping its club. Without a
			// GPS fix, both are 0.
			holder.yardLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
						return;
					}
					if (temp_isInHole) {
						showShortToast(R.string.already_in);
					} else if (scores != null && pb.currentActionIndex != scores.size() + 1) {
						//当前杆不是最后一杆
						int currentHitTeeYard = getDistance(currentTeeLatitude, currentTeeLongitude);
						// The inner pb below is the player at showIndex, not this row's player,
						// which matters only if another row was tapped.
						int currentHitToHoleYard = getDistance(currentHoleLatitude, currentHoleLongitude);

						PlayerBean pb = mPlayers.get(showIndex);
						ScoreExsVo sev = mScoresExs.get(pb.FPlayerID) == null ? null : mScoresExs.get(pb.FPlayerID).get(pb.currentActionIndex);

						saveScoreEx(sev==null?0:sev.FClubTypeID,pb.FPlayerID, pb.FPlayerCode, pb.currentActionIndex, currentHitToHoleYard, currentHitTeeYard);

					} else {
						showShortToast(R.string.error_this_club_no_score);
					}
				}
			});
			holder.toflagTV.setPadding(0, 0, 0, 0);
			// The to-flag label follows the cursor slot. The value is also cached on the player as
			// the starting value for the distance editor.
			if(scoresExs != null && scoresExs.containsKey(pb.currentActionIndex)){
				int toFlag = scoresExs.get(pb.currentActionIndex).FToFlag;   
				if(toFlag>0){
					pb.currentHitToHoleYard = String.valueOf(toFlag);
					holder.toflagTV.setText(toFlag + " Y");
					holder.toflagTV.setBackgroundColor(getResources().getColor(R.color.hole_position_bg));
				}else{
					pb.currentHitToHoleYard = "";
					holder.toflagTV.setText("");
					holder.toflagTV.setBackgroundResource(R.drawable.icon_hole_position);
				}
			}else{
				pb.currentHitToHoleYard = "";
				holder.toflagTV.setText("");
				holder.toflagTV.setBackgroundResource(R.drawable.icon_hole_position);
			}
			// The edited value returns under TO_HOLE_YARD_REQUEST and is saved for the cursor
			// slot.
			holder.toflagLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pb.isDeleteMode) {
						showShortToast(R.string.error_isdeletemode);
					} else if (temp_isInHole) {
						showShortToast(R.string.already_in);
					} else {
						Intent intent = new Intent(MainAct.this, ToHoleDistanceAct.class);
						intent.putExtra(ToHoleDistanceAct.OLD_TO_HOLE_YARD, pb.currentHitToHoleYard);
						startActivityForResult(intent, Common.TO_HOLE_YARD_REQUEST);
					}					
				}
			});
			return convertView;
		}

	}

	/**
	 * Fetches extras player by player through one shared entry, each reply starting the next
	 * request. It must be built after currentHole is set, since the constructor reads it.
	 */
	private class GetAllScoreExs {

		/**
		 * Counts finished replies and also indexes the next player to request. With 3 players:
		 * request 0, reply makes 1, request 1, reply makes 2, request 2, reply makes 3, then
		 * merge.
		 */
		private AtomicInteger playerIndex = new AtomicInteger(0);

		/**
		 * Collects every reply so the merge into mScoresExs happens once, after all players are
		 * done.
		 */
		private List<ScoreExsVo> allScoreExs = new ArrayList<ScoreExsVo>();

		private HttpCallback<List<ScoreExsVo>> callback = new HttpCallback<List<ScoreExsVo>>() {
			@SuppressLint("UseSparseArrays")
			@Override
			protected void onComplete(List<ScoreExsVo> result) {

				// An empty reply still counts toward the player total, so players without extras
				// do not stall the chain.
				if (result != null && result.size() > 0) {
					allScoreExs.addAll(result);
				}

				// playerIndex counts completed replies. When it reaches the player count, the
				// gathered extras are merged into mScoresExs keyed by player and hit index.
				if (playerIndex.incrementAndGet() >= mPlayers.size()) {
					// Merges by player and stroke number; entries from later replies replace
					// earlier ones with the same keys.
					for (ScoreExsVo sev : allScoreExs) {
						if (!mScoresExs.containsKey(sev.FPlayerID)) {
							mScoresExs.put(sev.FPlayerID,
									new HashMap<Integer, ScoreExsVo>());
						}
						mScoresExs.get(sev.FPlayerID).put(sev.FHitIndex, sev);
					}

					mProgressDialog.dismiss();
					// The first full load attaches the adapter; later loads redraw and scroll each
					// bound row to its cursor slot.
					if (mPlayerListViewAdapter == null) {
						mPlayerListViewAdapter = new MyPlayerListViewAdapter();
						mPlayersListView.setAdapter(mPlayerListViewAdapter);
						showIndex = 0;
					} else {
						mPlayerListViewAdapter.notifyDataSetChanged();
						for (PlayerBean pb : mPlayers) {
							if(listViewHolderHashMap.get(pb.FPlayerID)!=null){
								listViewHolderHashMap.get(pb.FPlayerID).lastScoreIndex = pb.currentActionIndex;
								listViewHolderHashMap.get(pb.FPlayerID).myInvalidate();
								listViewHolderHashMap.get(pb.FPlayerID).myScrollTo();
							}
						}
					}

				} else {
					getOnePlayerScoreExs();
				}
			}

			@Override
			protected void onError(HttpCallback.Part part, Throwable t) {
				// An error ends the chain: nothing gathered so far is merged, and the list is not
				// drawn or refreshed.
				mProgressDialog.dismiss();
				showShortToast(R.string.error_network);
			}
		};

		public GetAllScoreExs() {
			mGetScoreExsEntry = new GetScoreExsEntry();
			mGetScoreExsEntry.url = "http://" + mPreference.baseDomain + Common.BASE_PATH
					+ GetScoreExsEntry.METHOD_URL;
			mGetScoreExsEntry.matchholeid = currentHole.FMatchHoleID;
			mGetScoreExsEntry.round = String.valueOf(mInitVo.FCurrentRound);
		}

		/**
		 * Reads playerIndex without changing it; only the callback advances it.
		 */
		private void getOnePlayerScoreExs() {
			mGetScoreExsEntry.playerid = mPlayers
					.get(playerIndex.get()).FPlayerID;
			mHttpGetScoresExs = Broid.http(mGetScoreExsEntry, callback);
		}
	}

	/**
	 * Shows the dialog on the main thread and uploads in the background. The dialog is closed by
	 * mHandler when a message reaches it.
	 */
	private class UploadImageAsync extends AsyncTask<Bitmap, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage(R.string.upload_photo);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Bitmap... params) {
			photographAndUpload.uploadImage(params[0]);
			return null;
		}
	}
	
	/**
	 * Back does not close the screen directly; it opens the exit confirmation.
	 */
	@Override
	public void onBackPressed() {
		showBottomMenu(getResources().getString(R.string.exit_app));
	}

	@Override
	protected void onBottomMenuComplete(String tag) {
		// Any choice reported by the bottom menu closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the GPS updates that initGPS asked for.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Picks up preference changes made while another screen was on top, before the next
		// request reads them.
		mPreference = mPreferencesDao.get();
		super.onResume();
	}
	
	
	/**
	 * GPS部分
	 */
	   LocationManager mLocationManager = null;

	    // 記錄現在位置
	    Location mCurrentLocation = null;
	    // 現在位置緯度
	    Double mLatitude = -1.0;
	    // 現在位置經度
	    Double mLongitude = -1.0;
	    // 倩求地理訊息商
	    String mStrLocationProvider = "";
	    // 重新整理間隔(毫秒)
	    int mGpsinterval = 1000;
	    
	    // 獲取地理訊息		
	      void initGPS() {
			// 取得系統定位服務
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Also stores the chosen provider name in mStrLocationProvider. The last known
			// location is kept, but distances use only the coordinates set by the listener.
			mCurrentLocation = getLocationProvider(mLocationManager);
						// 1秒,1公尺,更新位置資訊
			// With location switched off there is no provider, and the yards stay 0.
			if (mStrLocationProvider != null) {
				// Asks for updates at most every 1000 ms and after a move of at least 1 metre.
				mLocationManager.requestLocationUpdates(mStrLocationProvider, mGpsinterval, 1, mLocationListener);
			}
		}
	      /**
	       * Picks the best enabled provider for fine accuracy at low power, with cost allowed. Any
	       * exception is printed, and null is returned, leaving the provider name as set so far.
	       */
	      private Location getLocationProvider(LocationManager lm) {
			Location retLocation = null;
			try {
				// 取得地理訊息視的選擇規則
				Criteria criteria = new Criteria();
				// 經緯度資訊 高
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				// 不要海拔
				criteria.setAltitudeRequired(false);
				// 不要方位
				criteria.setBearingRequired(false);
				// 允許付費
				criteria.setCostAllowed(true);
				// 低耗電
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				mStrLocationProvider = lm.getBestProvider(criteria, true);

				retLocation = lm.getLastKnownLocation(mStrLocationProvider);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return retLocation;
		}
	      // 經緯度變更時	
	      public final LocationListener mLocationListener = new LocationListener() {
	          @Override
	          public void onLocationChanged(Location location) {
	              // Until the first fix, both coordinates keep their -1.0 start values, which
	              // getDistance treats as no position.
	              mLongitude = location.getLongitude();
	              mLatitude = location.getLatitude();
	          }

	          @Override
	          public void onProviderDisabled(String provider) {
	          }

	          @Override
	          public void onProviderEnabled(String provider) {
	          }

	          @Override
	          public void onStatusChanged(String provider, int status, Bundle extras) {
	          }
	      };		
	      
	  	// 當前位置到指定經緯度的距離(碼)
	  	private int getDistance(double p_endLatitude, double p_endLongitude) {
			// Returns 0 while either coordinate is still -1. Otherwise it converts metres to yards
			// and truncates; for example, 100 m times 1.0936 gives 109.36, returned as 109.
			int returnVal = 0;
			
			
			float distance = 0;
			if (mLatitude != -1 && mLongitude != -1) {
				float[] results = new float[1];
				Location.distanceBetween(mLatitude, mLongitude, p_endLatitude, p_endLongitude, results);
				distance = results[0];
				returnVal = (int) (distance * 1.0936132983377);
			}
			
			return returnVal;
		}
}
