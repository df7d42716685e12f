/*
 * Loading dialog whose message can be set before or after it is shown: setMessage stores the text,
 * onCreate applies it once the layout exists, and later calls update the view directly.
 */
package www.situne.cn.srtscoreapp_new.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import www.situne.cn.srtscoreapp_new.R;

/**
 * 对话框
 */
public class LoadingDialog extends AlertDialog {

    private Context mContext;

    private TextView mTextView;

    private String mText;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_dialog);
        this.mTextView = (TextView) this.findViewById(R.id.text);
        this.mTextView.setText(this.mText);
    }

    public void setMessage(String string) {
        this.mText = string;
        // mTextView is null until onCreate runs, so before the dialog is shown only the stored
        // text changes.
        if (this.mTextView != null) {
            this.mTextView.setText(string);
        }
    }

    public void setMessage(int resid) {
        this.mText = this.mContext.getResources().getString(resid);
        if (this.mTextView != null) {
            this.mTextView.setText(resid);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Ignores the argument and always passes false, so outside touches never cancel this
        // dialog.
        super.setCanceledOnTouchOutside(false);
    }

}
