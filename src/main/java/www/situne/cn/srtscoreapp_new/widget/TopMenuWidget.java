/*
 * Activity shown as a top menu whose items each finish it with a distinct result code for the
 * caller: look, refresh, call and logout return 63, 66, 64 and 67. Tapping the background content
 * area or pressing the menu or back key returns RESULT_CANCELED. Every exit goes through myFinish
 * so the exit animation plays.
 */
package www.situne.cn.srtscoreapp_new.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.situne.cn.srtscoreapp_new.R;

public class TopMenuWidget extends Activity implements View.OnClickListener {

    public static final int RESULT_CODE_CALL = 64;

    public static final int RESULT_CODE_LOOK = 63;
    
    public static final int RESULT_CODE_REFRESH = 66;

    private RelativeLayout mContent;
    
    private TextView look;

    private TextView refresh;

    private TextView call;


    public static final int RESULT_CODE_SETTING = 65;
    
    public static final int RESULT_CODE_EXIT = 67;
    
    private TextView logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.top_menu);
        this.initView();
    }

    private void initView() {
        this.mContent = (RelativeLayout) this.findViewById(R.id.content);
        this.look = (TextView) this.findViewById(R.id.rank);
        this.refresh = (TextView) this.findViewById(R.id.refresh);
        this.call = (TextView) this.findViewById(R.id.callrefree);
        this.logout = (TextView) this.findViewById(R.id.logout);

        this.mContent.setOnClickListener(this);
        this.look.setOnClickListener(this);
        this.refresh.setOnClickListener(this);
        this.call.setOnClickListener(this);
        this.logout.setOnClickListener(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is consumed: menu and back close the menu with RESULT_CANCELED, and any
        // other key returns true without doing anything.
        if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
            this.setResult(RESULT_CANCELED);
            myFinish();
            return true;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case sets its result before finishing so the caller's onActivityResult sees it;
        // clicks on unlisted views are ignored.
        switch (v.getId()) {
        case R.id.content:
            this.setResult(RESULT_CANCELED);
            myFinish();
            break;

        // look rank
        case R.id.rank:
            this.setResult(RESULT_CODE_LOOK);
            myFinish();
            break;
        case R.id.refresh:
            this.setResult(RESULT_CODE_REFRESH);
            myFinish();
            break;
        // call refree
        case R.id.callrefree:
            this.setResult(RESULT_CODE_CALL);
            myFinish();
            break;
        case R.id.logout:
            this.setResult(RESULT_CODE_EXIT);
            myFinish();
            break;
        default:
            break;
        }
    }

    private void myFinish() {
        // overridePendingTransition is called right after finish so the top_menu_exit animation
        // replaces the default exit transition.
        this.finish();
        // animation
        this.overridePendingTransition(-1, R.anim.top_menu_exit);
    }
}
