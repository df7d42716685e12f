/*
 * Lets the user pick a hole from all holes stored in the local SQLite table, starting from the
 * hole after the one passed in. The current hole number arrives as a string extra and is matched
 * against the loaded list; the following entry is highlighted and scrolled into view. Tapping a
 * row moves both the selected number and the adapter's highlighted index. Confirming returns the
 * hole number itself as the result code, while cancel, back or the blank area return -1.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.SQLiteDao;

import java.util.List;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.bean.HoleBean;

public class SelectHoleAct extends BaseAct implements View.OnClickListener {
	public static final String HOLE_NO = "HOLE_NO";
	public static final String SELECTED_HOLE_NO = "SELECTED_HOLE_NO";
	private MyAdapter myAdapter;
	private ListView mHolesListView;
	private List<HoleBean> allHoles;
	private SQLiteDao<HoleBean> mHoleBeanDao;

	private TextView mOkBtn, mCancelBtn;
	private View mBlankView;

	/**
	 * Hole number returned on confirm. It holds the incoming number until the preselect loop or a
	 * row tap replaces it, and keeps that number if no loaded hole matches.
	 */
	private int mSelectedHoleNo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHoleBeanDao = Broid.getSQLiteDao(HoleBean.class);
		allHoles = mHoleBeanDao.get();
		setContentView(R.layout.act_select_hole);
		mOkBtn = (TextView) findViewById(R.id.ok);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mHolesListView = (ListView) findViewById(R.id.holes_lv);
		mBlankView = findViewById(R.id.blank_view);

		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mBlankView.setOnClickListener(this);

		// The extra is a string, so it is parsed to an int before it is compared with FHoleNo.
		mSelectedHoleNo = Integer.valueOf(getIntent().getStringExtra(HOLE_NO));
		myAdapter = new MyAdapter();
		// preselect the hole after the current one, wrapping to the first
		for (int i = 0; i < allHoles.size(); i++) {
			// Next means next in the order the DAO returned, not the next number: with holes 1 to
			// 18 stored in order, current hole 18 wraps to index 0 and preselects hole 1.
			if (allHoles.get(i).FHoleNo == mSelectedHoleNo) {
				int index;
				if (i == allHoles.size() - 1) {
					index = 0;
				} else {
					index = i + 1;
				}
				mSelectedHoleNo = allHoles.get(index).FHoleNo;
				myAdapter.setSelectedIndex(index);
				break;
			}
		}
		mHolesListView.setAdapter(myAdapter);
		// Both calls use selectedIndex, which stays -1 when no hole matched the passed number.
		mHolesListView.setSelection(myAdapter.selectedIndex);
		mHolesListView.smoothScrollToPosition(myAdapter.selectedIndex);
	}

	@Override
	public void onBackPressed() {
		myFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The hole number travels as the result code rather than as intent data, so a caller
			// can tell it apart from cancel only by its value.
			setResult(mSelectedHoleNo);
			finish();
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

	private void myFinish() {
		setResult(-1);
		finish();
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Row position to highlight. It is kept apart from mSelectedHoleNo, and both are always
		 * set together so the highlight and the returned number agree.
		 */
		private int selectedIndex = -1;

		@Override
		public int getCount() {
			return allHoles.size();
		}

		@Override
		public Object getItem(int position) {
			return allHoles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(SelectHoleAct.this).inflate(R.layout.adpater_hole, null);
				holder.holeLL = (LinearLayout) convertView.findViewById(R.id.hole_ll);
				holder.holeNo = (TextView) convertView.findViewById(R.id.hole_no);
				holder.holePar = (TextView) convertView.findViewById(R.id.hole_par);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.holeNo.setText(getResources().getString(R.string.hole) + " " + allHoles.get(position).FHoleNo);
			holder.holePar.setText(getResources().getString(R.string.par) + " " + allHoles.get(position).FPar);
			// A new listener is bound on every getView call, so a recycled row reports its current
			// position and not the one it was first built for.
			holder.holeLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectedHoleNo = allHoles.get(position).FHoleNo;
					setSelectedIndex(position);
					// Redraws all rows so the old highlight is cleared and the new one shown.
					myAdapter.notifyDataSetChanged();
				}
			});

			if (position == selectedIndex) {
				holder.holeNo.setBackgroundResource(R.color.menu_tran_black_normal);
				holder.holePar.setBackgroundResource(R.color.menu_tran_black_normal);
			} else {
				// Clearing is needed because a recycled row may still carry the highlight from an
				// earlier position.
				holder.holeNo.setBackgroundResource(0);
				holder.holePar.setBackgroundResource(0);
			}

			return convertView;
		}

		private void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		class Holder {
			LinearLayout holeLL;
			TextView holeNo;
			TextView holePar;
		}
	}
}
