/*
 * Runs as a plain Java program. main brings up StandIns before JUnit starts, then has JUnitCore
 * run the one test in this class under Robolectric. The test writes baseDomain into the stored
 * Preference before LoginAct is built, so the activity finds that value when it is created. The
 * finished screen's view tree is then walked recursively. The exit code is 0 when the test passed
 * and 1 when it failed, with each failure's trace printed first.
 */
package start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.Preference;
import www.situne.cn.srtscoreapp_new.act.LoginAct;

/**
 * The start command of the README: starts the stand-ins, stores the server domain 127.0.0.1 as the
 * app's setting, lets Robolectric create BaseApp and open LoginAct as Android would, and prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLogin {

    public static void main(String[] args) throws Exception {
        StandIns.start();
        Result result = JUnitCore.runClasses(StartLogin.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void openLogin() {
        PreferencesDao<Preference> preferencesDao = Broid.getPreferencesDao(Preference.class);
        Preference preference = preferencesDao.get();
        preference.baseDomain = "127.0.0.1";
        preferencesDao.save(preference);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the views printed are those present once it is fully up.
        LoginAct loginAct = Robolectric.buildActivity(LoginAct.class).setup().get();
        System.out.println("LoginAct shows:");
        print(loginAct.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children, so nothing inside a
        // hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are skipped because getResourceEntryName needs a real resource id to
        // name the line.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView textView = (TextView) view;
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + (textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
