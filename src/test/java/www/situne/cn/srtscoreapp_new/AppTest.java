/*
 * Base class for the app's Robolectric tests. Before each test, startStandIns starts and resets
 * StandIns and offers update version 1. It also points the referee and FTP hosts at StandIns.HOST
 * through system properties and stores that host as the Preference baseDomain. The static helpers
 * drive screens as a user would: type and click, with every click followed by an idle of the main
 * looper, and waitFor for work that finishes on other threads. logIn and openMain chain these into
 * a full login that yields a MainAct with its players loaded.
 */
package www.situne.cn.srtscoreapp_new;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.act.LoginAct;
import www.situne.cn.srtscoreapp_new.act.MainAct;

/** What the app's tests share: the stand-ins, the server setting, waiting, and a login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The credentials the tests log in with. The password check is case sensitive, since
     * LoginActTest expects a lower-cased copy to be refused.
     */
    public static final String MATCH_CODE = "GOLF2026", PASSWORD = "Gf7316";

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        StandIns.reset();
        // Offers version 1, so by default LoginAct shows no update dialog; UpdateActTest raises
        // the offer to 2 to get one.
        StandIns.setUpdate(1, "0");
        // The referee host carries port 9999, and CallActTest swaps this property to reach other
        // hosts or ports.
        System.setProperty("srtscore.referee.host", StandIns.HOST + ":9999");
        System.setProperty("srtscore.ftp.host", StandIns.HOST);
        PreferencesDao<Preference> preferencesDao = Broid.getPreferencesDao(Preference.class);
        Preference preference = preferencesDao.get();
        preference.baseDomain = StandIns.HOST;
        preferencesDao.save(preference);
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling first lets results posted from background threads reach the UI before the
            // check, so a condition that is already true returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true
            // right at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A 10 ms pause gives the other threads time to run; five seconds allow at most
                // about 500 passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in LoginAct and presses login, returning the started activity's intent once one is started. */
    public static Intent logIn(LoginAct loginAct, String matchCode, String groupNo, String password) {
        // Cleared first, so the wait below cannot be satisfied by a toast from an earlier attempt.
        org.robolectric.shadows.ShadowToast.reset();
        type(loginAct, R.id.matchCode, matchCode);
        type(loginAct, R.id.groupno, groupNo);
        type(loginAct, R.id.password, password);
        click(loginAct, R.id.login);
        // Any one of three outcomes ends the wait: a started activity, LoginAct finishing, or a
        // toast, which is how refusals are reported.
        waitFor(() -> shadowOf(loginAct).peekNextStartedActivity() != null || loginAct.isFinishing()
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // Returns null when login was refused, because no activity was started.
        return shadowOf(loginAct).getNextStartedActivity();
    }

    /** Logs in to group groupNo as a scorer does and opens MainAct with its players loaded. */
    public static MainAct openMain(String groupNo) {
        LoginAct loginAct = Robolectric.buildActivity(LoginAct.class).setup().get();
        Intent main = logIn(loginAct, MATCH_CODE, groupNo, PASSWORD);
        // Robolectric records the started intent but does not launch it, so MainAct is built here
        // from that intent.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, main).setup();
        // The players load asynchronously, so this waits until the player list has rows.
        waitFor(() -> ((android.widget.ListView) controller.get().findViewById(R.id.player_list)).getCount() > 0);
        return controller.get();
    }

    public static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
