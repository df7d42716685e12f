/*
 * An application class that first calls Broid.onCreate and then caches the version name and the
 * display size in pixels. The size goes into static fields that other code can read.
 */
package www.situne.cn.srtscoreapp_new;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.sydazo.broid.Broid;

public class BaseApp extends Application
{
    public static int display_width;
    public static int display_height;
    private String versionName;

    @Override
    public void onCreate()
    {
        super.onCreate();

        Broid.onCreate(this);

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {}

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Static fields that are set once at app start and are not updated afterwards.
        display_width = dm.widthPixels;
        display_height = dm.heightPixels;
    }

    public String getVersionName()
    {
        return versionName == null ? "1.0.0" : versionName;
    }
}
