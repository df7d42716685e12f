/*
 * Robolectric tests of reordering a group's hit order. MainAct is opened for group 1, and tapping
 * the first row's hit number starts ModifyHitSortAct for a result. The sort screen is built from a
 * parcelled copy of that intent. It is dragged or confirmed, and its result is fed back to
 * MainAct. The check then reads the hit numbers MainAct shows.
 */
package www.situne.cn.srtscoreapp_new.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import www.situne.cn.srtscoreapp_new.AppTest;
import www.situne.cn.srtscoreapp_new.Common;
import www.situne.cn.srtscoreapp_new.R;

public class ModifyHitSortActTest extends AppTest {
    private MainAct main;
    private Intent started;

    /** Taps the first row's hit number and opens ModifyHitSortAct from a copy of the intent, as the system makes one. */
    private ModifyHitSortAct openSort() {
        main = openMain("1");
        assertTrue(rows().getChildAt(0).findViewById(R.id.player_no).performClick());
        IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // The hit-number tap must start the sort screen under HIT_SORT_REQUEST, which MainAct uses
        // to route the result.
        assertEquals(Common.HIT_SORT_REQUEST, forResult.requestCode);
        started = forResult.intent;
        return Robolectric.buildActivity(ModifyHitSortAct.class, copy(started)).setup().get();
    }

    /**
     * Writes the intent to a parcel, rewinds it and reads a new Intent back, so neither screen
     * shares extras objects with the other.
     */
    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private ListView rows() {
        return (ListView) main.findViewById(R.id.player_list);
    }

    /** Presses the button, hands its result back to MainAct, and returns the hit numbers shown. */
    private String finish(ModifyHitSortAct act, int button) {
        click(act, button);
        // A result without data is passed on as null; data is copied like the starting intent.
        shadowOf(main).receiveResult(started, shadowOf(act).getResultCode(),
                shadowOf(act).getResultIntent() == null ? null : copy(shadowOf(act).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        // Concatenates each visible row's hit number, top to bottom, e.g. "312".
        for (int i = 0; i < rows().getChildCount(); i++) {
            shown.append(((TextView) rows().getChildAt(i).findViewById(R.id.player_no)).getText());
        }
        return shown.toString();
    }

    private static void touch(ListView list, int action, int row) {
        View child = list.getChildAt(row);
        // Aims at the centre of the given row in the list's coordinates.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheFirstPlayerToThirdRenumbersMainAct() {
        ModifyHitSortAct act = openSort();
        ListView list = act.findViewById(R.id.player_lv);
        touch(list, MotionEvent.ACTION_DOWN, 0);
        // Holding 700 ms passes the long-press timeout, so the list starts a drag on row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Each row the finger moves over takes the dragged item, so it ends on row 2.
        touch(list, MotionEvent.ACTION_MOVE, 1);
        touch(list, MotionEvent.ACTION_MOVE, 2);
        touch(list, MotionEvent.ACTION_UP, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chen Meiling", ((TextView) list.getChildAt(2).findViewById(R.id.player_name)).getText());
        // The first player moved to third, so MainAct's rows now read hit numbers 3, 1 and 2.
        assertEquals("312", finish(act, R.id.ok));
    }

    @Test
    public void okWithAnUnchangedOrderChangesNothing() {
        ModifyHitSortAct act = openSort();
        assertEquals("123", finish(act, R.id.ok));
        // OK returns RESULT_OK (-1) even though the order is unchanged.
        assertEquals(-1, shadowOf(act).getResultCode());
    }
}
