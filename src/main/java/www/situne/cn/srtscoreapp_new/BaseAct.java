/*
 * An abstract base activity that applies the saved language to the context before anything else
 * runs. It also launches the bottom menu for a result and routes that result to two empty hooks
 * that subclasses override. Small helpers cast the application and show toasts.
 */
package www.situne.cn.srtscoreapp_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import www.situne.cn.srtscoreapp_new.widget.BottomMenuWidget;

public abstract class BaseAct extends Activity
{

    private static final int BOTTOM_MENU_REQUEST = 56;

    private Intent bottomMenuIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // One Intent is reused, so each showBottomMenu call replaces the TEXT extra that the last
        // call put on it.
        bottomMenuIntent = new Intent(this, BottomMenuWidget.class);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    protected void showBottomMenu(String data)
    {
        bottomMenuIntent.putExtra(BottomMenuWidget.TEXT, data);
        // Request code 56 is not among the codes in Common (50–55 and 57–58), so the results of
        // the two cannot be mixed up.
        startActivityForResult(bottomMenuIntent, BOTTOM_MENU_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == BOTTOM_MENU_REQUEST)
        {
            // Result codes other than cancel or complete are ignored, and so are results for any
            // other request code.
            if (resultCode == BottomMenuWidget.RESULT_CODE_CANCEL)
                onBottomMenuCancel();
            else if (resultCode == BottomMenuWidget.RESULT_CODE_COMPLETE)
                onBottomMenuComplete(data.getStringExtra(BottomMenuWidget.TEXT));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onBottomMenuComplete(String data)
    {
    }

    protected void onBottomMenuCancel()
    {
    }

    protected BaseApp getApp()
    {
        // Throws ClassCastException unless the manifest declares BaseApp, or a subclass of it, as
        // the application.
        return (BaseApp) getApplicationContext();
    }

    protected void showLongToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(int stringResource)
    {
        Toast.makeText(this, stringResource, Toast.LENGTH_LONG).show();
    }

    protected void showShortToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(int stringResource)
    {
        Toast.makeText(this, stringResource, Toast.LENGTH_SHORT).show();
    }
    /**
     * Runs before onCreate, so every resource the activity loads already follows the stored
     * language; "" is used when nothing has been saved.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 获取语言配置
        String language = newBase.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", "");
        //绑定语言
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language));
    }

}
