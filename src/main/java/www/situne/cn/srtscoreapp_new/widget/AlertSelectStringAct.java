/*
 * Lets the caller pick one string in a separate activity. onCreate reads both extras from the
 * launching intent, works out the initial string's index and gives the list to the inner adapter,
 * which reads mStrings and mSelectedIndex straight from the activity. The choice goes back only
 * through setResult before finish, so the caller gets it in onActivityResult. A row click sends
 * RESULT_OK, while a click on alert_content and the back key both end in onBackPressed with
 * RESULT_CANCELED. The "strings" extra is required, because onCreate calls indexOf on it at once.
 */
package www.situne.cn.srtscoreapp_new.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import www.situne.cn.srtscoreapp_new.BaseAct;
import www.situne.cn.srtscoreapp_new.R;

/**
 * Bottom list of the "strings" extra with "init str" highlighted. Tapping a row returns
 * RESULT_OK with that row's text as "selected string"; a tap outside the list or back cancels.
 */
public class AlertSelectStringAct extends BaseAct implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String INIT_STR = "init str";

    public static final String STRINGS = "strings";

    public static final String SELECTED_STRING = "selected string";

    private ArrayList<String> mStrings;

    /**
     * Index of the initial string in mStrings, which getView compares with each row's position.
     * indexOf returns the first match, so if the list has duplicates only the first copy is
     * highlighted.
     */
    private int mSelectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alert_bottom);
        mStrings = getIntent().getStringArrayListExtra(STRINGS);
        // -1 when the initial string is not in the list: then no row is highlighted.
        mSelectedIndex = mStrings.indexOf(getIntent().getStringExtra(INIT_STR));

        ListView listView = (ListView) findViewById(R.id.alert_list);
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(this);
        if (mSelectedIndex >= 0) {
            // Moves the list so the highlighted row is the one first shown; for example, index 12
            // of 20 opens at row 12 instead of row 0.
            listView.setSelection(mSelectedIndex);
        }
        // Sends this view's clicks to onClick, which cancels through onBackPressed.
        findViewById(R.id.alert_content).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes mStrings directly, because the adapter's rows map one to one onto
        // mStrings.
        data.putExtra(SELECTED_STRING, mStrings.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Delegates so that tapping alert_content and pressing back share one RESULT_CANCELED
        // path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return mStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just the positions, so the id onItemClick receives equals its position.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, which the SuppressLint annotation acknowledges; the
                // inflater then applies no layout params from the item layout's root.
                convertView = LayoutInflater.from(AlertSelectStringAct.this)
                        .inflate(R.layout.adapter_alert_item, null);
            }
            TextView itemText = (TextView) convertView.findViewById(R.id.item_text);
            itemText.setText(mStrings.get(position));
            // Both branches set the background so a recycled row never keeps the highlight.
            itemText.setBackgroundResource(position == mSelectedIndex ? R.color.menu_tran_black_normal : 0);
            return convertView;
        }
    }
}
