/*
 * Lets the user reorder a group's players and turns the new order into hit numbers. The player
 * list arrives as a serializable intent extra, is sorted by FHitNo, and is shown through an
 * adapter that reads mList directly; the same list is also handed to the drag setup. Confirming
 * renumbers each player's FHitNo from its position and returns the list with result code 1 only
 * when some number changed. Cancel, back, the blank area, or an unchanged order return -1 with no
 * data.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yydcdut.sdlv.DragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.bean.PlayerBean;

public class ModifyHitSortAct extends BaseAct implements View.OnClickListener,
		SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnItemDeleteListener,
		SlideAndDragListView.OnListScrollListener, SlideAndDragListView.OnListItemLongClickListener,
		SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnSlideListener,
		DragListView.OnDragListener {
	/**
	 * Intent extra key for both the incoming list and the list returned on confirm.
	 */
	public static final String PLAYER_LIST = "PLAYER_LIST";
	private MyAdapter myAdapter;
	/**
	 * Shared by the adapter, the drag setup and onClick; its order at confirm time defines the new
	 * hit numbers.
	 */
	private List<PlayerBean> mList;
	private SlideAndDragListView<PlayerBean> mPlayersListView;
	private TextView mOkBtn;
	private TextView mCancelBtn;
	private View mBlankView;

	private Menu mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_hit_sort);
		mList = (List<PlayerBean>) getIntent().getSerializableExtra(PLAYER_LIST);
		// Sorting before the adapter is attached makes the first display follow the current hit
		// numbers, e.g. FHitNo 3,1,2 is shown as 1,2,3.
		Collections.sort(mList, new MyCompare());
		mOkBtn = (TextView) findViewById(R.id.ok);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mPlayersListView = (SlideAndDragListView) findViewById(R.id.player_lv);
		mBlankView = findViewById(R.id.blank_view);

		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mBlankView.setOnClickListener(this);

		myAdapter = new MyAdapter();
		initMenu();
		mPlayersListView.setMenu(mMenu);
		mPlayersListView.setAdapter(myAdapter);
		mPlayersListView.setOnListItemLongClickListener(this);
		// Passes the same mList reference that the adapter reads.
		mPlayersListView.setOnDragListener(this, mList);
		mPlayersListView.setOnListItemClickListener(this);
		mPlayersListView.setOnSlideListener(this);
		mPlayersListView.setOnMenuItemClickListener(this);
		mPlayersListView.setOnItemDeleteListener(this);
		mPlayersListView.setOnListScrollListener(this);
	}

	private void initMenu() {
		// Builds a one-item slide menu, attached to the list before its adapter is set.
		mMenu = new Menu(true, true);
		mMenu.addItem(new MenuItem.Builder().setWidth(0)
				.setBackground(getResources().getDrawable(R.drawable.white_text_pressed)).setText("删除").setDirection(
						-1).setTextColor(Color.WHITE).setTextSize(10).build());
	}

	@Override
	public void onBackPressed() {
		myFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			boolean isModified = false;
			// Renumbers from 1 by position and flags any change. For example, if a drag leaves the
			// order B(2), A(1), C(3), B becomes 1 and A becomes 2. Even without a drag, gapped
			// numbers 1,3,4 are rewritten as 1,2,3 and count as a change.
			for (int i = 0; i < mList.size(); i++) {
				PlayerBean playerBean = mList.get(i);
				if (playerBean.FHitNo != i + 1) {
					isModified = true;
					playerBean.FHitNo = i + 1;
				}
			}
			if (isModified) {
				Intent intent = new Intent(this, MainAct.class);
				intent.putExtra(PLAYER_LIST, (Serializable) mList);
				// Result code 1 tells the caller that the list under PLAYER_LIST carries new hit
				// numbers.
				setResult(1, intent);
				finish();
			} else {
				myFinish();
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

	/**
	 * Common exit for every path that changes nothing: result code -1 with no data.
	 */
	private void myFinish() {
		setResult(-1);
		finish();
	}

	private class MyCompare implements Comparator<PlayerBean> {
		@Override
		public int compare(PlayerBean lhs, PlayerBean rhs) {
			// Orders by ascending hit number; equal numbers compare as 0 and keep their relative
			// order, since Collections.sort is stable.
			return lhs.FHitNo - rhs.FHitNo;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the Holder stored in the view tag, so findViewById runs
			// only when a row is first inflated.
			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(ModifyHitSortAct.this).inflate(R.layout.adpater_hit_sort, null);
				holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.playerName.setText(mList.get(position).FDisplayName);

			return convertView;
		}

		class Holder {
			TextView playerName;
		}
	}

	@Override
	public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
		return 0;
	}

	@Override
	public void onItemDelete(View view, int position) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onListItemLongClick(View view, int position) {
	}

	@Override
	public void onListItemClick(View v, int position) {
	}

	@Override
	public void onSlideOpen(View view, View parentView, int position, int direction) {
	}

	@Override
	public void onSlideClose(View view, View parentView, int position, int direction) {
	}

	@Override
	public void onDragViewStart(int position) {
	}

	@Override
	public void onDragViewMoving(int position) {
	}

	@Override
	public void onDragViewDown(int position) {
	}

}
