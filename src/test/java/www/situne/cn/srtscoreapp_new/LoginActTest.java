/*
 * Checks LoginAct from start to finish: the domain and version shown, picking a domain, verifying
 * the match code when focus leaves it, the checks made at login, remembered codes, the exit prompt
 * and the stored language. Child screens such as AlertSelectStringAct and BottomMenuWidget are
 * built from the intent LoginAct started. Their result is then passed back with receiveResult, as
 * Android would do on return. Settings are written through Broid's preferences DAO before start,
 * because LoginAct picks them up when it is created.
 */
package www.situne.cn.srtscoreapp_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.act.LoginAct;
import www.situne.cn.srtscoreapp_new.act.MainAct;
import www.situne.cn.srtscoreapp_new.bean.HoleBean;
import www.situne.cn.srtscoreapp_new.storage.MatchCode;
import www.situne.cn.srtscoreapp_new.widget.AlertSelectStringAct;
import www.situne.cn.srtscoreapp_new.widget.BottomMenuWidget;

public class LoginActTest extends AppTest {
    /**
     * A domain the tests expect to fail with a network error; storing it also makes the stored
     * value distinguishable from StandIns.HOST.
     */
    private static final String DEAD = "127.0.0.254";

    @Test
    public void startShowsDomainAndVersion() throws Exception {
        LoginAct a = start();
        assertEquals(StandIns.HOST, text(a, R.id.domain));
        // The version label is the version string resource followed by the package's versionName.
        assertEquals(a.getString(R.string.version) + app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName, text(a, R.id.ver));
    }

    @Test
    public void pickedDomainIsSavedByLogin() {
        store(DEAD);
        LoginAct a = start();
        click(a, R.id.domain);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // DEAD is not among the offered strings, so AlertSelectStringAct's indexOf gives -1 and no
        // row is highlighted.
        assertEquals(DEAD, pick.getStringExtra("init str"));
        assertEquals(List.of("203.0.113.10", "score.example"), pick.getStringArrayListExtra("strings"));
        AlertSelectStringAct s = Robolectric.buildActivity(AlertSelectStringAct.class, pick).setup().get();
        ListView list = s.findViewById(R.id.alert_list);
        // Clicks row 1, the second offered string, so AlertSelectStringAct returns it as the
        // selected string.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("score.example", text(a, R.id.domain));
        // Picking changes only the shown domain; the stored one stays DEAD until a login.
        assertEquals(DEAD, stored().baseDomain);
        // A second result switches back to StandIns.HOST so the login can reach a server and then
        // store that domain.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected string", StandIns.HOST));
        assertNotNull(logIn(a, MATCH_CODE, "1", PASSWORD));
        assertEquals(StandIns.HOST, stored().baseDomain);
    }

    @Test
    public void leavingMatchCodeVerifiesIt() {
        LoginAct a = start();
        // Each pair holds a resource qualifier and the match name expected in that locale.
        String[][] names = {{"en-rUS", "Spring Ladies Open 2026"}, {"zh-rCN", "2026春季女子公开赛"}, {"zh-rTW", "2026春季女子公開賽"}};
        for (String[] name : names) {
            RuntimeEnvironment.setQualifiers(name[0]);
            // Emptying the holes table makes the wait below prove that this pass's verification
            // saved the 18 holes again.
            Broid.getSQLiteDao(HoleBean.class).del();
            leave(a, MATCH_CODE);
            waitFor(() -> Broid.getSQLiteDao(HoleBean.class).get().size() == 18);
            // The message is the match name with a leading star.
            assertEquals("★" + name[1], text(a, R.id.message));
        }
        leave(a, "NOPE");
        waitFor(() -> text(a, R.id.message).equals(a.getString(R.string.error_match_code_failed)));
        // A failed code is also shown in text_red.
        assertEquals(a.getColor(R.color.text_red), ((TextView) a.findViewById(R.id.message)).getCurrentTextColor());
        store(DEAD);
        // A new LoginAct is needed so that it picks up DEAD as its domain when created.
        LoginAct b = start();
        leave(b, MATCH_CODE);
        waitFor(() -> text(b, R.id.message).equals(b.getString(R.string.error_network)));
    }

    @Test
    public void logInOpensMainAct() {
        MainAct mainAct = openMain("1");
        assertEquals(4, ((ListView) mainAct.findViewById(R.id.player_list)).getCount());
    }

    @Test
    public void logInRefusesWhatIsWrong() {
        LoginAct a = start();
        // Each row gives match code, group number, password and the expected toast: each empty
        // field in turn, a wrong password, the right password in lower case, and group 9, which
        // the match does not have.
        Object[][] cases = {{"", "1", PASSWORD, R.string.error_empty_match_code}, {MATCH_CODE, "", PASSWORD, R.string.error_empty_group_no},
                {MATCH_CODE, "1", "", R.string.error_empty_password}, {MATCH_CODE, "1", "0000", R.string.error_account_or_password},
                {MATCH_CODE, "1", PASSWORD.toLowerCase(Locale.ROOT), R.string.error_account_or_password},
                {MATCH_CODE, "9", PASSWORD, R.string.error_no_this_group}};
        for (Object[] c : cases) {
            ShadowToast.reset();
            // Every refusal must start no activity.
            assertNull(logIn(a, (String) c[0], (String) c[1], (String) c[2]));
            assertEquals(a.getString((int) c[3]), ShadowToast.getTextOfLatestToast());
        }
        // Deleting the holes and changing the group from 9 to 1 leaves only the missing holes
        // wrong. The toast is checked right after click's idle, with no wait.
        Broid.getSQLiteDao(HoleBean.class).del();
        type(a, R.id.groupno, "1");
        click(a, R.id.login);
        assertEquals(a.getString(R.string.error_no_holes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedCodesAreOfferedNewestFirst() {
        MatchCode old = new MatchCode();
        // Saved before both logins, so it is the older entry.
        old.code = "OLD1";
        Broid.getSQLiteDao(MatchCode.class).save(old);
        // Two logins with the same code, yet the adapter ends with two entries, so a repeated code
        // is offered only once.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            assertNotNull(logIn(start(), MATCH_CODE, "1", PASSWORD));
        }
        ListAdapter codes = ((AutoCompleteTextView) start().findViewById(R.id.matchCode)).getAdapter();
        assertEquals(2, codes.getCount());
        assertEquals(List.of(MATCH_CODE, "OLD1"), List.of(codes.getItem(0), codes.getItem(1)));
        // The DAO's entry at index 1 carries StandIns.HOST as its url, so a login records the
        // domain it used together with the code.
        assertEquals(StandIns.HOST, Broid.getSQLiteDao(MatchCode.class).get().get(1).url);
    }

    @Test
    public void backAsksBeforeLeaving() {
        LoginAct a = start();
        // Cancel comes first, so the same activity can then be shown to finish only after
        // complete.
        for (int button : new int[] {R.id.button_cancel, R.id.button_complete}) {
            a.onBackPressed();
            Intent menu = shadowOf(a).getNextStartedActivity();
            assertEquals(a.getString(R.string.exit_app), menu.getStringExtra("text"));
            BottomMenuWidget m = Robolectric.buildActivity(BottomMenuWidget.class, menu).setup().get();
            click(m, button);
            shadowOf(a).receiveResult(menu, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
            assertEquals(button == R.id.button_complete, a.isFinishing());
        }
    }

    @Test
    public void storedLanguageIsApplied() {
        app().getSharedPreferences("language", 0).edit().putString("language", "zh-TW").commit();
        // The stored tag zh-TW must make Locale.TRADITIONAL_CHINESE the first configuration
        // locale.
        assertEquals(Locale.TRADITIONAL_CHINESE, start().getResources().getConfiguration().getLocales().get(0));
    }

    private static LoginAct start() {
        return Robolectric.buildActivity(LoginAct.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Focusing matchCode and then groupno makes matchCode lose focus, which is what starts its
     * verification.
     */
    private static void leave(Activity a, String code) {
        type(a, R.id.matchCode, code);
        a.findViewById(R.id.matchCode).requestFocus();
        a.findViewById(R.id.groupno).requestFocus();
    }

    private static Preference stored() {
        return Broid.getPreferencesDao(Preference.class).get();
    }

    private static void store(String domain) {
        PreferencesDao<Preference> dao = Broid.getPreferencesDao(Preference.class);
        Preference p = dao.get();
        p.baseDomain = domain;
        dao.save(p);
    }
}
