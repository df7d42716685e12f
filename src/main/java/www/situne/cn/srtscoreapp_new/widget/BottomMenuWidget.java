/*
 * Reads a text extra from its launching intent, shows it as the label of the complete button, and
 * ends with a result for the caller's onActivityResult. Tapping the complete button echoes the
 * text back; tapping the other wired views, or pressing back, cancels.
 */
package www.situne.cn.srtscoreapp_new.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sydazo.broid.utils.EmptyUtils;

import www.situne.cn.srtscoreapp_new.R;

/**
 * Bottom menu shown as an activity; the caller gets RESULT_CODE_COMPLETE with the text, or
 * RESULT_CODE_CANCEL.
 */
public class BottomMenuWidget extends Activity implements View.OnClickListener {

    /**
     * Intent key used both for the incoming label text and for the text returned on completion.
     */
    public static final String TEXT = "text";

    public static final int RESULT_CODE_CANCEL = 1;

    public static final int RESULT_CODE_COMPLETE = 0;

    private RelativeLayout mContent;

    private Button mComplete;

    private Button mCancel;

    private String mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mText = this.getIntent().getStringExtra(TEXT);
        // Without a text extra no layout is set and no listeners are attached, so only back ends
        // it, with RESULT_CODE_CANCEL.
        if (!EmptyUtils.isEmpty(this.mText)) {
            this.setContentView(R.layout.bottom_menu);
            this.mContent = (RelativeLayout) this.findViewById(R.id.content);
            this.mComplete = (Button) this.findViewById(R.id.button_complete);
            this.mCancel = (Button) this.findViewById(R.id.button_cancel);
            this.mComplete.setText(this.mText);
            this.mContent.setOnClickListener(this);
            this.mComplete.setOnClickListener(this);
            this.mCancel.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives it.
        this.setResult(RESULT_CODE_CANCEL);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the complete button returns data; the background content area and the cancel button
        // both fall through to onBackPressed.
        if (v.getId() == R.id.button_complete) {
            Intent data = new Intent();
            data.putExtra(TEXT, this.mText);
            this.setResult(RESULT_CODE_COMPLETE, data);
            this.finish();
        } else {
            this.onBackPressed();
        }
    }

}
