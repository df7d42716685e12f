/*
 * Lets a scorer pick a hole and a spot on it (tee, fairway or green), then sends a referee call
 * for that hole. onCreate loads every HoleBean row and turns the POSI extra into a zero-based
 * index. It hands paging to HoleAdapter, which lays the holes out three to a page and picks the
 * starting hole while building the page that holds it. Hole and place buttons share one scheme:
 * the chosen button is disabled as the visible mark, the previous one is re-enabled, and showNote
 * rebuilds the summary line after each change. send posts the call with the group name and closes
 * the screen on success.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.SQLiteDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.Common;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.bean.HoleBean;
import www.situne.cn.srtscoreapp_new.http.PutCallRefereeEntry_New;
import www.situne.cn.srtscoreapp_new.widget.LoadingDialog;

/**
 * The fields below are shared by the activity and its inner HoleAdapter. Once set, mSelectedHole
 * and mSelectedPlace point at the disabled button that marks each current choice.
 */
public class CallAct extends BaseAct implements View.OnClickListener {
    public static final String GROUP_NAME = "group name";
    public static final String POSI = "posi";
    /**
     * Loaded once in onCreate. Its size fixes the page count and whether HoleAdapter uses the
     * one-hole, two-hole or three-or-more layout.
     */
    private List<HoleBean> allHoles;
    /**
     * 洞类
     */
    private SQLiteDao<HoleBean> mHoleBeanDao;
    /**
     * 洞View
     */
    private ViewPager mHole;
    /**
     * 发球台
     */
    private Button mTee;
    /**
     * 球道
     */
    private Button mFairway;
    /**
     * 球洞
     */
    private Button mGreen;
    /**
     * 返回
     */
    private ImageView mBack;
    /**
     * 注解
     */
    private TextView mNote;
    /**
     * 呼叫Button
     */
    private Button mCall;
    /**
     * 被选中的球洞
     */
    Button mSelectedHole;
    /**
     * 被选中的位置
     */
    Button mSelectedPlace;
    /**
     * 名称拼接类
     */
    StringBuilder mStringBuilder;
    /**
     * View缓存
     */
    private SparseArray<View> mViewCache;
    /**
     * 所在位置
     */
    int pos;
    /**
     * 呼叫裁判HttpPost
     */
    private Http<PutCallRefereeEntry_New> mPutCallHttp;
    /**
     * LoadingDialog
     */
    private LoadingDialog mDialog;
    /**
     * 组名称
     */
    String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holes are read before the adapter is attached, because getCount and instantiateItem
        // index into allHoles.
        mHoleBeanDao = Broid.getSQLiteDao(HoleBean.class);
        allHoles = mHoleBeanDao.get();
        setContentView(R.layout.act_callrefree);
        // POSI is one-based, and with no extra it defaults to 1, giving pos 0. Example: POSI 5
        // gives pos 4, which HoleAdapter places on page 4 / 3 = 1, slot 4 % 3 = 1 (the middle
        // button).
        pos = getIntent().getIntExtra(POSI, 1) - 1;
        groupName = getIntent().getStringExtra(GROUP_NAME);
        mHole = (ViewPager) findViewById(R.id.hole);
        mTee = (Button) findViewById(R.id.tee);
        mFairway = (Button) findViewById(R.id.fairway);
        mGreen = (Button) findViewById(R.id.green);
        mBack = (ImageView) findViewById(R.id.back_btn);
        mNote = (TextView) findViewById(R.id.note);
        mCall = (Button) findViewById(R.id.call);
        mTee.setOnClickListener(this);
        mFairway.setOnClickListener(this);
        mGreen.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The tee is preselected, so mSelectedPlace is already set whenever showNote runs.
        mSelectedPlace = mTee;
        mSelectedPlace.setEnabled(false);
        mViewCache = new SparseArray<View>();
        // instantiateItem may call showNote, which reads mNote and mSelectedPlace, so both are
        // assigned before the adapter is attached.
        mHole.setAdapter(new HoleAdapter());
        mDialog = new LoadingDialog(this);
        mDialog.setMessage(R.string.calling);
        // Cancelling the loading dialog interrupts the pending request. mPutCallHttp stays null
        // until the first send, hence the check.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPutCallHttp != null) {
                    mPutCallHttp.interrupt();
                }
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Jumps without animation to the page holding pos. Building that page is what marks the
        // starting hole.
        mHole.setCurrentItem(pos / 3, false);
    }

    /**
     * 显示注解
     */
    void showNote() {
        // Needs both mSelectedHole and mSelectedPlace set; with no hole (an empty hole table) it
        // shows nothing. Button labels carry a newline before the hole number, and it becomes a
        // space so the note stays on one line.
        if (mSelectedHole == null) {
            return;
        }
        mStringBuilder = new StringBuilder(getResources().getString(R.string.current_choose));
        mStringBuilder.append(mSelectedHole.getText()).append(' ').append(' ').append(mSelectedPlace.getText());
        mNote.setText(mStringBuilder.toString().replace("\n", " "));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles only the tee, fairway and green buttons; hole buttons use HoleAdapter's own
     * listener.
     */
    @Override
    public void onClick(View v) {
        mSelectedPlace.setEnabled(true);
        mSelectedPlace = (Button) v;
        mSelectedPlace.setEnabled(false);
        showNote();
    }

    /**
     * send
     */
    private void send() {
        // With no hole chosen (an empty hole table) there is nothing to call.
        if (mSelectedHole == null) {
            return;
        }
        mDialog.show();
        PutCallRefereeEntry_New refereeEntry = new PutCallRefereeEntry_New();
        // The host comes from the srtscore.referee.host system property when it is set, otherwise
        // from Common.CALL_REFEREE_IP. The request's METHOD_URL path follows it.
        refereeEntry.url = "http://" + System.getProperty("srtscore.referee.host", Common.CALL_REFEREE_IP) + PutCallRefereeEntry_New.METHOD_URL;
        // A hole label is its layout text plus "\n" and FHoleNo. When the layout text is HOLE,
        // removing "HOLE\n" leaves just the number, so "HOLE\n7" becomes "7".
        refereeEntry.hole = mSelectedHole.getText().toString().replace("HOLE\n", "");
        try {
            // The group name is percent-encoded as UTF-8. Every Java platform must support UTF-8,
            // so the catch is not expected to run; if it did, ginfo would not be assigned.
            refereeEntry.ginfo = URLEncoder.encode(groupName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Milliseconds since the epoch, as a decimal string.
        refereeEntry.timestamp = String.valueOf(System.currentTimeMillis());
        // The handle is kept so the dialog's cancel listener can interrupt this request.
        mPutCallHttp = Broid.http(refereeEntry, new HttpCallback<String>() {
            @Override
            protected void onComplete(String result) {
                // On success the dialog closes, the toast shows and the screen finishes.
                mDialog.dismiss();
                showShortToast(R.string.call_success);
                finish();
            }

            @Override
            protected void onError(HttpCallback.Part part, Throwable tr) {
                // On failure the screen stays open with its selections intact, so the call can be
                // sent again.
                mDialog.dismiss();
                showShortToast(R.string.error_network);
            }
        });
    }

    /**
     * Pages the hole list three at a time into left, middle and right buttons. Built pages are
     * kept in mViewCache and reused, so each label is appended only once and each button's enabled
     * state survives paging away and back.
     */
    class HoleAdapter extends PagerAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;
        /**
         * 左边Btn
         */
        private Button mLeft;
        /**
         * 中间Btn
         */
        private Button mMid;
        /**
         * 右边Btn
         */
        private Button mRight;
        /**
         * mLeft, mMid, mRight and mView refer to whichever page instantiateItem built last. They
         * are scratch slots, not per-page state.
         */
        private View mView;

        public HoleAdapter() {
            mInflater = LayoutInflater.from(CallAct.this);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Ceiling of size / 3: 7 holes give 2 + 1 = 3 pages, 6 holes give 2, and an empty
            // table gives 0 pages.
            return allHoles.size() % 3 == 0 ? allHoles.size() / 3 : allHoles.size() / 3 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached page is added back as it is; only a first visit inflates and fills it.
            mView = mViewCache.get(position);
            if (mView == null) {
                mView = mInflater.inflate(R.layout.pager_hole, null);
                mLeft = (Button) mView.findViewById(R.id.left_btn);
                mMid = (Button) mView.findViewById(R.id.mid_btn);
                mRight = (Button) mView.findViewById(R.id.right_btn);
                // With one hole, the middle button shows it and is selected whatever pos is.
                if (allHoles.size() == 1) {
                    mLeft.setVisibility(View.INVISIBLE);
                    mRight.setVisibility(View.INVISIBLE);
                    mMid.append("\n" + allHoles.get(0).FHoleNo);
                    mMid.setEnabled(false);
                    mMid.setOnClickListener(this);
                    mSelectedHole = mMid;
                    showNote();
                } else if (allHoles.size() == 2) {
                    // With two holes there is one page, whose left and middle buttons show holes 0
                    // and 1.
                    mRight.setVisibility(View.INVISIBLE);
                    mLeft.append("\n" + allHoles.get(0).FHoleNo);
                    mMid.append("\n" + allHoles.get(1).FHoleNo);
                    mLeft.setOnClickListener(this);
                    mMid.setOnClickListener(this);
                    if (position == pos / 3) {
                        if (pos % 3 == 0) {
                            mSelectedHole = mLeft;
                        } else if (pos % 3 == 1) {
                            mSelectedHole = mMid;
                        }
                        mSelectedHole.setEnabled(false);
                        showNote();
                    }
                } else {
                    // With three or more holes, slot k on page p shows hole p * 3 + k, and slots
                    // past the end are hidden. Example: with 7 holes, page 2 fills only the left
                    // button, with hole 6.
                    mLeft.append("\n" + allHoles.get(position * 3).FHoleNo);
                    if (position * 3 + 1 < allHoles.size()) {
                        mMid.append("\n" + allHoles.get(position * 3 + 1).FHoleNo);
                    } else {
                        mMid.setVisibility(View.INVISIBLE);
                    }
                    if (position * 3 + 2 < allHoles.size()) {
                        mRight.append("\n" + allHoles.get(position * 3 + 2).FHoleNo);
                    } else {
                        mRight.setVisibility(View.INVISIBLE);
                    }
                    mLeft.setOnClickListener(this);
                    mMid.setOnClickListener(this);
                    mRight.setOnClickListener(this);
                    // Only the page containing pos sets the initial hole; building any other page
                    // leaves mSelectedHole unchanged.
                    if (position == pos / 3) {
                        if (pos % 3 == 0) {
                            mSelectedHole = mLeft;
                        } else if (pos % 3 == 1) {
                            mSelectedHole = mMid;
                        } else if (pos % 3 == 2) {
                            mSelectedHole = mRight;
                        }
                        mSelectedHole.setEnabled(false);
                        showNote();
                    }
                }
                // The page is cached after it is filled, so a later instantiateItem for this
                // position skips both the setup and the starting-hole choice.
                mViewCache.put(position, mView);
            }
            // destroyItem only detaches the view, so the cached instance can be added back here.
            container.addView(mView);
            return mView;
        }

        @Override
        public void onClick(View v) {
            // mSelectedHole may be a button on another cached page; that button is re-enabled where
            // it is.
            mSelectedHole.setEnabled(true);
            mSelectedHole = (Button) v;
            mSelectedHole.setEnabled(false);
            showNote();
        }
    }
}
