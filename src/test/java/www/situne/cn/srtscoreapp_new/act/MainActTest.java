/*
 * Robolectric tests that drive MainAct's scoring screen end to end for group 3. Records are seeded
 * or read back through StandIns. Each test opens MainAct and taps rows, score slots or buttons.
 * Pickers started for a result are built from their intents, answered, and fed back to MainAct
 * through receiveResult. settle() then waits for the loading dialog to close before anything is
 * checked. The activity under test and the last picker intent are shared fields, so each pick must
 * follow the click that started it.
 */
package www.situne.cn.srtscoreapp_new.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydazo.broid.Broid;
import com.sydazo.broid.storage.PreferencesDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.AppTest;
import www.situne.cn.srtscoreapp_new.Common;
import www.situne.cn.srtscoreapp_new.Preference;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.bean.GroupBean;
import www.situne.cn.srtscoreapp_new.bean.PlayerBean;
import www.situne.cn.srtscoreapp_new.widget.BottomMenuWidget;
import www.situne.cn.srtscoreapp_new.widget.CheckSwitchButton;
import www.situne.cn.srtscoreapp_new.widget.LoadingDialog;
import www.situne.cn.srtscoreapp_new.widget.TopMenuWidget;

@Config(qualifiers = "h1200dp")
public class MainActTest extends AppTest {
    /**
     * The seven per-row action buttons; tests loop over them when every action must answer with
     * the same toast.
     */
    private static final int[] ACTIONS = {R.id.hit_btn, R.id.penalty_stroke_btn, R.id.intohole_btn,
            R.id.club_type_btn, R.id.point_btn, R.id.yard_btn, R.id.toflag_btn};
    /**
     * MainAct under test, replaced whenever a test opens or builds another one.
     */
    private MainAct main;
    /**
     * Intent of the last picker started for a result; answer() hands it back so MainAct matches
     * the result to its request.
     */
    private Intent asked;

    /**
     * Builds the query from the match code, round 2, player, hole and hit index plus extra fields,
     * and fails unless StandIns answers "true".
     */
    private static void seed(String method, String player, String hole, int hit, String fields) {
        assertEquals("true", StandIns.call(method, "matchcode=" + MATCH_CODE + "&round=2&playerid=" + player
                + "&matchholeid=" + hole + "&hitindex=" + hit + "&" + fields));
    }

    /**
     * Seeds hits on hole MH01 numbered from 1, so score("P301", 8, 1) stores hit 1 with state 8
     * and hit 2 with state 1.
     */
    private static void score(String player, int... states) {
        for (int i = 0; i < states.length; i++) seed("setScoreByCode", player, "MH01", i + 1, "hitstateid=" + states[i]);
    }

    /** What the stand-in holds for a player on hole 1: hit states, then extras as hit:club/toflag/yard. */
    private static String held(String player) {
        // For example, hit states 8 and 1 plus an extra on hit 1 with club 8, to-flag 0 and yard 0
        // read back as "8 1 1:8/0/0"; no records give "".
        StringBuilder s = new StringBuilder();
        for (JsonObject o : StandIns.scores(player, "MH01")) s.append(o.get("FHitStateID")).append(' ');
        for (JsonObject o : StandIns.scoreExs(player, "MH01"))
            s.append(o.get("FHitIndex")).append(':').append(o.get("FClubTypeID")).append('/').append(o.get("FToFlag"))
                    .append('/').append(o.get("FYard")).append(' ');
        return s.toString().trim();
    }

    /** MainAct's loading dialog (an update dialog may show too). */
    private static Dialog loading() {
        Dialog last = null;
        // Shown dialogs stay in the list after they close, so the last LoadingDialog is the one
        // MainAct is using now.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog) last = d;
        return last;
    }

    private static void settle() {
        // Returns once MainAct's request has finished and hidden its loading dialog.
        waitFor(() -> !loading().isShowing());
    }

    private void open(String group) {
        main = openMain(group);
        // Drains the activities started while MainAct opened, so started() and opened() later see
        // only what the test itself triggers.
        while (shadowOf(main).getNextStartedActivityForResult() != null) { }
    }

    private static void tapHole(SelectHoleAct picker, int position) {
        ListView holes = picker.findViewById(R.id.holes_lv);
        // Scrolls the row into view; idling the main looper lays the list out before the child is
        // looked up by its offset from the first visible row.
        holes.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns true only when a click listener ran.
        assertTrue(holes.getChildAt(position - holes.getFirstVisiblePosition()).performClick());
    }

    private ListView list() {
        return main.findViewById(R.id.player_list);
    }

    private View row(int p) {
        return list().getChildAt(p);
    }

    private View slot(int p, int hit) {
        // Hits are numbered from 1, so hit 1 is the first child of the row's score strip.
        return ((ViewGroup) row(p).findViewById(R.id.score_ll)).getChildAt(hit - 1);
    }

    private int cursor(int p) {
        // The row's current action index, numbered from 1 like the slots; two strokes on the hole
        // put it at 3.
        return ((PlayerBean) list().getItemAtPosition(p)).currentActionIndex;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void tap(View v) {
        assertTrue(v.performClick());
        // Waits for any upload the tap started, so the checks after it see saved data.
        settle();
    }

    private void tap(int id) {
        tap(row(0).findViewById(id));
    }

    private void toast(View v, int message) {
        // Clears earlier toasts so a stale one cannot satisfy the check.
        ShadowToast.reset();
        tap(v);
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The intent of the activity just started from an activity, of the type given. */
    private static Intent started(Activity from, Class<?> type) {
        // Consumes the next intent started for a result, so each call sees a different one.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    /** The picker MainAct started for a result, opened from its intent. */
    private <T extends Activity> T opened(Class<T> type) {
        asked = started(main, type);
        // setup() runs the picker through create, start and resume with MainAct's intent.
        return Robolectric.buildActivity(type, asked).setup().get();
    }

    /** Taps id in the picker, which must then close, and hands its result to MainAct. */
    private void answer(Activity picker, int id) {
        click(picker, id);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to MainAct as the answer to the request held
        // in asked.
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private void pick(Class<? extends Activity> type, int id) {
        answer(opened(type), id);
    }

    private void menu(int id) {
        // The function button opens TopMenuWidget, whose chosen item comes back as the result
        // code.
        click(main, R.id.function_btn);
        pick(TopMenuWidget.class, id);
    }

    private String hole() {
        return text(main.getWindow().getDecorView(), R.id.hole);
    }

    @Test
    public void loadsPlayersScoresAndExtrasAndTappingANameSelectsItsRow() {
        // Two hits and an extra on hit 1 with club 8, to-flag 120 and yard 250; the row shows club
        // "I7", lie "Fairway" and the yard, and puts the cursor on slot 3.
        score("P302", 8, 1);
        seed("setScoreExByCode", "P302", "MH01", 1, "clubtypeid=8&toflag=120&yard=250");
        open("3");
        assertEquals(3, list().getCount());
        assertEquals("Xie Lan", text(row(1), R.id.player_name));
        assertEquals("2", text(row(1), R.id.player_clubnum));
        // Each row has 23 score slots whatever the number of hits.
        assertEquals(23, ((ViewGroup) row(1).findViewById(R.id.score_ll)).getChildCount());
        assertEquals("I7", text(slot(1, 1), R.id.score_club));
        assertEquals("Fairway", text(slot(1, 1), R.id.score_point));
        assertEquals("250 Y", text(row(1), R.id.yard_tv));
        assertEquals(3, cursor(1));
        assertEquals(View.GONE, row(1).findViewById(R.id.score_info_ll).getVisibility());
        // Only one row's info panel is open at a time: selecting row 1 closes row 0's.
        tap(row(1).findViewById(R.id.player_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.score_info_ll).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.score_info_ll).getVisibility());
    }

    @Test
    public void arrowsWrapAndThePickerChangesHole() {
        // A hit on hole 5 only, so the club count on that hole shows whether the picker's answer
        // reloaded the scores.
        seed("setScoreByCode", "P301", "MH05", 1, "hitstateid=8");
        open("3");
        assertEquals("1", hole());
        // Left from hole 1 wraps to 18, and right from 18 wraps back to 1.
        click(main, R.id.left_btn);
        settle();
        assertEquals("18", hole());
        click(main, R.id.right_btn);
        settle();
        assertEquals("1", hole());
        click(main, R.id.hole_content);
        SelectHoleAct picker = opened(SelectHoleAct.class);
        // Holes are listed from position 0, so position 4 is hole 5.
        tapHole(picker, 4);
        answer(picker, R.id.ok);
        assertEquals("5", hole());
        assertEquals("1", text(row(0), R.id.player_clubnum));

        // With no group stored, the arrows, the hole picker and a refresh start nothing.
        Broid.getSQLiteDao(GroupBean.class).del();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        for (int id : new int[] {R.id.left_btn, R.id.right_btn, R.id.hole_content}) click(main, id);
        shadowOf(main).callOnActivityResult(Common.TOP_MENU_REQUEST, TopMenuWidget.RESULT_CODE_REFRESH, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void thePickerPreselectsTheNextHoleWrappingAndTheShownHoleOrCancelReloadNothing() {
        open("3");
        // From hole 18 the picker preselects the next hole with wrap, so OK alone moves to hole 1.
        click(main, R.id.left_btn);
        settle();
        click(main, R.id.hole_content);
        pick(SelectHoleAct.class, R.id.ok);
        assertEquals("1", hole());
        // Scored after hole 1 was loaded: choosing the shown hole and then cancelling must both
        // leave the club count at "0", proving nothing reloaded.
        score("P301", 8);
        click(main, R.id.hole_content);
        SelectHoleAct picker = opened(SelectHoleAct.class);
        tapHole(picker, 0);
        answer(picker, R.id.ok);
        click(main, R.id.hole_content);
        pick(SelectHoleAct.class, R.id.cancel);
        assertEquals("1", hole());
        assertEquals("0", text(row(0), R.id.player_clubnum));
    }

    @Test
    public void aStrokeIsSavedWithTheLiePicked() {
        open("3");
        // The stroke is stored at once with state 1; the lie picked then rewrites it, here to 8.
        tap(R.id.hit_btn);
        assertEquals("1", held("P301"));
        pick(LieAct.class, R.id.fairway_btn);
        assertEquals("8", held("P301"));
        assertEquals("Fairway", text(slot(0, 1), R.id.score_point));
        // After the lie picker closes the cursor moves to the next slot.
        assertEquals(2, cursor(0));
    }

    @Test
    public void aPenaltyIsSavedAndTheCursorMovesOn() {
        open("3");
        tap(R.id.penalty_stroke_btn);
        // A penalty is stored with state 4 and starts no lie picker.
        assertEquals("4", held("P301"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(2, cursor(0));
    }

    @Test
    public void holingOutIsConfirmedThenEveryActionAnswersAlreadyIn() {
        open("3");
        tap(R.id.intohole_btn);
        InHoleDialogAct dialog = opened(InHoleDialogAct.class);
        assertEquals("Xu Wen", text(dialog.getWindow().getDecorView(), R.id.name));
        // The hole-in-one option is shown only when holing out on the first stroke.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.hole_in_one).getVisibility());
        answer(dialog, R.id.ok);
        assertEquals("3", held("P301"));
        // Once holed out, every action and every slot answers with the already-in toast and starts
        // nothing.
        for (int id : ACTIONS) toast(row(0).findViewById(id), R.string.already_in);
        toast(slot(0, 2), R.string.already_in);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void holingOutOnAnEarlierStrokeDropsTheLaterOnes() {
        score("P301", 8, 8, 8);
        open("3");
        // Selecting slot 2 of three strokes makes the hole-out apply to that stroke.
        tap(slot(0, 2));
        tap(R.id.intohole_btn);
        InHoleDialogAct dialog = opened(InHoleDialogAct.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.hole_in_one).getVisibility());
        answer(dialog, R.id.ok);
        // Stroke 2 becomes state 3 and stroke 3 is deleted, so two strokes remain and the cursor
        // sits on slot 3.
        assertEquals("8 3", held("P301"));
        assertEquals("2", text(row(0), R.id.player_clubnum));
        assertEquals(3, cursor(0));
    }

    @Test
    public void aClubIsSavedForTheStrokeAndOnePickedBeforeTheStrokeIsUploadedWithIt() {
        open("3");
        tap(R.id.club_type_btn);
        pick(ClubTypeAct.class, R.id.i7_btn);
        // A club chosen before any stroke is kept locally and nothing is uploaded.
        assertEquals("", held("P301"));
        tap(R.id.hit_btn);
        // The pending club is saved as hit 1's extra when the stroke is made.
        assertEquals("1 1:8/0/0", held("P301"));
        // The blank area closes the lie picker without a choice, leaving the stroke at state 1.
        pick(LieAct.class, R.id.blank_view);
        tap(slot(0, 1));
        tap(R.id.club_type_btn);
        pick(ClubTypeAct.class, R.id.putter_btn);
        // Changing the club of an existing stroke rewrites its extra, here to 14.
        assertEquals("1 1:14/0/0", held("P301"));
        assertEquals("PUTTER", text(slot(0, 1), R.id.score_club));
    }

    @Test
    public void thePointButtonSetsTheLieOfAnEarlierStrokeAndTheCursorGoesToTheNextSlot() {
        score("P301", 1, 1);
        open("3");
        tap(slot(0, 1));
        tap(R.id.point_btn);
        // The lie is written to the selected stroke 1 (state 7) and stroke 2 stays at 1.
        pick(LieAct.class, R.id.bunker_btn);
        assertEquals("7 1", held("P301"));
        // With two strokes stored, the cursor goes to slot 3.
        assertEquals(3, cursor(0));
    }

    @Test
    public void theCursorStaysOnANewStrokeUntilItsLiePickerClosesAndOnAnEarlierStroke() {
        score("P301", 8);
        open("3");
        tap(R.id.hit_btn);
        // One stroke was stored, so the new one is on slot 2, and the cursor stays there while its
        // lie picker is open.
        assertEquals(2, cursor(0));
        pick(LieAct.class, R.id.blank_view);
        assertEquals(3, cursor(0));
        tap(slot(0, 1));
        tap(R.id.point_btn);
        pick(LieAct.class, R.id.blank_view);
        // Editing an earlier stroke leaves the cursor on that stroke after the lie picker and
        // after a club change.
        assertEquals(1, cursor(0));
        tap(R.id.club_type_btn);
        pick(ClubTypeAct.class, R.id.w1_btn);
        assertEquals("8 1 1:1/0/0", held("P301"));
        assertEquals(1, cursor(0));
    }

    @Test
    public void aPenaltyStrokeTakesNoClubOrLieAndOnlyAStrokeReplacesIt() {
        score("P301", 4, 8);
        open("3");
        // The cursor starts on the empty slot 3, where a lie has no stroke to apply to.
        toast(row(0).findViewById(R.id.point_btn), R.string.error_this_club_no_score);
        tap(slot(0, 1));
        toast(row(0).findViewById(R.id.club_type_btn), R.string.error_penalty_stroke_should_not_club);
        toast(row(0).findViewById(R.id.point_btn), R.string.error_penalty_stroke_should_not_lie);
        // A penalty on a penalty slot and a stroke on a stroke slot both leave the stored states
        // as they were.
        tap(R.id.penalty_stroke_btn);
        tap(slot(0, 2));
        tap(R.id.hit_btn);
        assertEquals("4 8", held("P301"));
        // A penalty replaces a stroke, and a stroke replaces a penalty.
        tap(R.id.penalty_stroke_btn);
        assertEquals("4 4", held("P301"));
        tap(slot(0, 1));
        tap(R.id.hit_btn);
        assertEquals("1 4", held("P301"));
    }

    @Test
    public void theYardButtonSavesZeroBeforeAFixThenTheGpsDistancesToFlagAndTee() {
        score("P301", 8);
        open("3");
        tap(slot(0, 1));
        // Before any fix is known, both distances are saved as 0.
        tap(R.id.yard_btn);
        assertEquals("8 1:0/0/0", held("P301"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5995);
        here.setLongitude(113.949);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        tap(slot(0, 1));
        tap(R.id.yard_btn);
        // After the simulated fix, the computed distances are saved as to-flag 229 and yard 161.
        assertEquals("8 1:0/229/161", held("P301"));
        assertEquals("161 Y", text(row(0), R.id.yard_tv));

        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        ActivityController<MainAct> other = Robolectric.buildActivity(MainAct.class).setup();
        // Each MainAct registers its location listener on creation and removes it when destroyed.
        assertTrue(gps.getLocationUpdateListeners().contains(other.get().mLocationListener));
        other.destroy();
        assertFalse(gps.getLocationUpdateListeners().contains(other.get().mLocationListener));
        gps.setLocationEnabled(false);
        // With location turned off, a new MainAct registers no listener.
        assertFalse(gps.getLocationUpdateListeners().contains(Robolectric.buildActivity(MainAct.class).setup().get().mLocationListener));
    }

    @Test
    public void aToHoleDistanceIsSavedForTheStroke() {
        score("P301", 8);
        open("3");
        tap(slot(0, 1));
        tap(R.id.toflag_btn);
        ToHoleDistanceAct dialog = opened(ToHoleDistanceAct.class);
        // The typed yards are saved as hit 1's to-flag distance, with club and yard left at 0.
        type(dialog, R.id.yards, "150");
        answer(dialog, R.id.ok);
        assertEquals("8 1:0/150/0", held("P301"));
        assertEquals("150 Y", text(row(0), R.id.toflag_tv));
    }

    @Test
    public void theToHoleDistanceRefusesZeroIgnoresAnUnchangedValueAndClearsWhenEmptied() {
        score("P301", 8);
        seed("setScoreExByCode", "P301", "MH01", 1, "clubtypeid=8&toflag=150&yard=200");
        open("3");
        tap(slot(0, 1));
        tap(R.id.toflag_btn);
        ToHoleDistanceAct dialog = opened(ToHoleDistanceAct.class);
        // The dialog opens filled with the stored to-flag value.
        assertEquals("150", text(dialog.getWindow().getDecorView(), R.id.yards));
        answer(dialog, R.id.ok);
        // OK with the value unchanged keeps every stored field.
        assertEquals("8 1:8/150/200", held("P301"));
        tap(R.id.toflag_btn);
        dialog = opened(ToHoleDistanceAct.class);
        type(dialog, R.id.yards, "0");
        click(dialog, R.id.ok);
        // Zero is refused with a toast and the dialog stays open for another value.
        assertEquals(main.getString(R.string.error_greater_than_zero), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        type(dialog, R.id.yards, "");
        answer(dialog, R.id.ok);
        // An emptied field clears both the to-flag and the yard distances.
        assertEquals("8 1:8/0/0", held("P301"));
        tap(slot(0, 2));
        tap(R.id.toflag_btn);
        dialog = opened(ToHoleDistanceAct.class);
        answer(dialog, R.id.ok);
        // On slot 2, which has no stroke, OK with an empty field still returns RESULT_OK (-1), yet
        // nothing is stored.
        assertEquals(-1, shadowOf(dialog).getResultCode());
        assertEquals("8 1:8/0/0", held("P301"));
    }

    @Test
    public void deleteModeDeletesTheLastStrokeWithItsExtras() {
        score("P301", 8, 1);
        seed("setScoreExByCode", "P301", "MH01", 2, "clubtypeid=14&toflag=0&yard=0");
        open("3");
        // Tapping the club count switches the row into delete mode.
        tap(row(0).findViewById(R.id.player_clubnum));
        assertEquals(View.VISIBLE, slot(0, 2).findViewById(R.id.delete_btn).getVisibility());
        tap(slot(0, 2).findViewById(R.id.delete_btn));
        // Deleting hit 2 also removes its extra, leaving one stroke.
        assertEquals("8", held("P301"));
        assertEquals("1", text(row(0), R.id.player_clubnum));
    }

    @Test
    public void deleteModeNeedsAStrokeTakesOnlyTheLastBlocksActionsAndEndsWithTheLastStroke() {
        score("P301", 8, 8);
        open("3");
        tap(row(1).findViewById(R.id.player_clubnum));
        // A row with no strokes shows no delete button in delete mode.
        assertEquals(View.INVISIBLE, slot(1, 1).findViewById(R.id.delete_btn).getVisibility());
        tap(row(0).findViewById(R.id.player_clubnum));
        // Entering delete mode moves the cursor to the last stroke.
        assertEquals(2, cursor(0));
        for (int id : ACTIONS) toast(row(0).findViewById(id), R.string.error_isdeletemode);
        // Only the last stroke can be deleted, so tapping hit 1's button keeps both.
        tap(slot(0, 1).findViewById(R.id.delete_btn));
        assertEquals("8 8", held("P301"));
        tap(slot(0, 2).findViewById(R.id.delete_btn));
        assertEquals("8", held("P301"));
        // After a delete the row stays in delete mode with the cursor on the new last stroke;
        // tapping the count again leaves delete mode.
        assertEquals(1, cursor(0));
        tap(row(0).findViewById(R.id.player_clubnum));
        assertEquals(2, cursor(0));
        tap(row(0).findViewById(R.id.player_clubnum));
        tap(slot(0, 1).findViewById(R.id.delete_btn));
        assertEquals("", held("P301"));
        // Deleting the only stroke ends delete mode, so the penalty that follows is saved.
        assertEquals(1, cursor(0));
        tap(R.id.penalty_stroke_btn);
        assertEquals("4", held("P301"));
    }

    @Test
    public void theTopMenuRefreshesCallsARefereeAndLogsOut() {
        open("3");
        // Scored after MainAct loaded, so only a reload can show a club count of "1".
        score("P301", 8);
        menu(R.id.refresh);
        assertEquals("1", text(row(0), R.id.player_clubnum));
        menu(R.id.rank);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        menu(R.id.callrefree);
        Intent call = started(main, CallAct.class);
        // The call screen gets the selected row's position as 1 and "group-names" built from the
        // group number and its players.
        assertEquals(1, call.getIntExtra("posi", 0));
        assertEquals("3-Xu Wen,Xie Lan,Luo Qian", call.getStringExtra("group name"));
        menu(R.id.logout);
        BottomMenuWidget exit = opened(BottomMenuWidget.class);
        assertEquals(main.getString(R.string.exit_app), text(exit.getWindow().getDecorView(), R.id.button_complete));
        // Confirming the exit sheet finishes MainAct.
        answer(exit, R.id.button_complete);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsSaveTheLieSwitchAtOnceAndLogOutOpensLogin() {
        open("3");
        click(main, R.id.function_btn);
        opened(TopMenuWidget.class);
        // No menu item answers RESULT_CODE_SETTING; MainAct's handling of it is what opens the settings.
        shadowOf(main).receiveResult(asked, TopMenuWidget.RESULT_CODE_SETTING, null);
        SettingAct settings = Robolectric.buildActivity(SettingAct.class, started(main, SettingAct.class)).setup().get();
        // The lie switch starts on, and a click saves it at once, so a second SettingAct reads it
        // off.
        assertTrue(((CheckSwitchButton) settings.findViewById(R.id.switch_pop)).isChecked());
        settings.findViewById(R.id.switch_pop).performClick();
        SettingAct again = Robolectric.buildActivity(SettingAct.class).setup().get();
        assertFalse(((CheckSwitchButton) again.findViewById(R.id.switch_pop)).isChecked());
        click(again, R.id.log_out);
        started(again, LoginAct.class);
        click(settings, R.id.back_btn);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // With the switch off, each stroke is saved with state 1 and no lie picker opens.
        tap(R.id.hit_btn);
        tap(R.id.hit_btn);
        assertEquals("1 1", held("P301"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void cancellingTheLoadingDialogStopsTheRequestInFlight() throws Exception {
        Intent loggedIn = logIn(Robolectric.buildActivity(LoginAct.class).setup().get(), MATCH_CODE, "3", PASSWORD);
        // An address derived from StandIns.HOST; this test's socket listens there and never
        // replies.
        String silent = StandIns.HOST.replaceFirst("\\.0\\.", ".1.");
        try (ServerSocket server = new ServerSocket(9999, 1, InetAddress.getByName(silent))) {
            PreferencesDao<Preference> dao = Broid.getPreferencesDao(Preference.class);
            Preference preference = dao.get();
            preference.baseDomain = silent;
            dao.save(preference);
            main = Robolectric.buildActivity(MainAct.class, loggedIn).setup().get();
            server.setSoTimeout(5000);
            // Fails with a timeout unless MainAct's first request arrives within 5 seconds.
            try (Socket request = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                assertTrue(in.readLine().contains("getPlayerWithGroupInfosByGroupID"));
                // Reads the header lines up to the blank line that ends them, so the cancel comes
                // after the whole request was sent.
                while (!in.readLine().isEmpty()) { }
                // Back on the loading dialog cancels it and, with it, the request in flight.
                loading().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(loading().isShowing());
                // The client's own read timeout is 2 s: an end of stream within 1 s is the cancel.
                request.setSoTimeout(1000);
                assertEquals(-1, request.getInputStream().read());
            }
        }
    }
}
