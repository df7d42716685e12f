/*
 * Tests calling a referee from MainAct for group 3. openCallAct goes through the function menu,
 * passes TopMenuWidget's result back to MainAct and builds CallAct from the intent MainAct then
 * starts. CallAct sends the call as an HTTP request to the host in the srtscore.referee.host
 * property. The tests swap that property to reach StandIns, a host that fails, or their own
 * ServerSocket. Success is judged by the toast, CallAct finishing and StandIns.refereeCalls().
 */
package www.situne.cn.srtscoreapp_new.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.AppTest;
import www.situne.cn.srtscoreapp_new.R;
import www.situne.cn.srtscoreapp_new.widget.TopMenuWidget;

public class CallActTest extends AppTest {
    private static CallAct openCallAct() {
        MainAct main = openMain("3");
        click(main, R.id.function_btn);
        IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        TopMenuWidget widget = Robolectric.buildActivity(TopMenuWidget.class, menu.intent).setup().get();
        click(widget, R.id.callrefree);
        shadowOf(main).receiveResult(menu.intent, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
        // Cleared so later checks only see toasts raised by CallAct.
        ShadowToast.reset();
        return Robolectric.buildActivity(CallAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String note(CallAct act, int hole, int spot) {
        // Builds the expected note; hole 9 at the green gives current_choose, then "HOLE 9", two
        // spaces and the green string.
        return act.getString(R.string.current_choose) + "HOLE " + hole + "  " + act.getString(spot);
    }

    @Test
    public void callsRefereeForHoleOnAnotherPageAndGreen() {
        CallAct act = openCallAct();
        TextView note = act.findViewById(R.id.note);
        // CallAct opens on hole 1 at the tee.
        assertEquals(note(act, 1, R.string.tee), note.getText().toString());
        ViewPager pager = act.findViewById(R.id.hole);
        // Jumps to page 2 without animation; waitFor with an always-true condition just idles the
        // looper once so the pages are laid out.
        pager.setCurrentItem(2, false);
        waitFor(() -> true);
        // The pager keeps several pages as children, so every page is searched for the right
        // button labelled HOLE and 9 on two lines.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button right = pager.getChildAt(i).findViewById(R.id.right_btn);
            if (right.getText().toString().equals("HOLE\n9")) right.performClick();
        }
        click(act, R.id.green);
        assertEquals(note(act, 9, R.string.green), note.getText().toString());
        long before = System.currentTimeMillis();
        click(act, R.id.call);
        waitFor(act::isFinishing);
        assertEquals(act.getString(R.string.call_success), ShadowToast.getTextOfLatestToast());
        List<StandIns.RefereeCall> calls = StandIns.refereeCalls();
        assertEquals(1, calls.size());
        StandIns.RefereeCall call = calls.get(0);
        // The call carries a flag, the group as its number followed by the player names, and the
        // hole; the timestamp must be in milliseconds, between before and now.
        assertEquals("clpga", call.flag());
        assertEquals("3-Xu Wen,Xie Lan,Luo Qian", call.group());
        assertEquals("9", call.hole());
        long at = Long.parseLong(call.timestamp());
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }

    @Test
    public void unreachableServiceKeepsScreenForAnotherTry() {
        CallAct act = openCallAct();
        String host = System.getProperty("srtscore.referee.host");
        // Port 9 on a host that does not answer, so the call fails with error_network.
        System.setProperty("srtscore.referee.host", "127.0.0.254:9");
        click(act, R.id.call);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(act.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        // After a failure CallAct stays open and the latest dialog is no longer showing, so the
        // user can press call again.
        assertFalse(act.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("srtscore.referee.host", host);
        click(act, R.id.call);
        waitFor(act::isFinishing);
        // The retry sends hole 1, the default, and is the first call recorded in this test.
        assertEquals("1", StandIns.refereeCalls().get(0).hole());
    }

    @Test
    public void cancellingDialogInterruptsCall() throws Exception {
        CallAct act = openCallAct();
        // A one-slot server socket on a free port of StandIns.HOST; the 5 s timeout makes accept
        // throw if CallAct never connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(StandIns.HOST))) {
            System.setProperty("srtscore.referee.host", StandIns.HOST + ":" + server.getLocalPort());
            server.setSoTimeout(5000);
            click(act, R.id.call);
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads the request headers up to the blank line, so the request is surely in
                // flight before the dialog is cancelled.
                while (!in.readLine().isEmpty()) { }
                ShadowDialog.getLatestDialog().cancel();
                waitFor(() -> true);
                // The request's read timeout is 2 s: only an interrupted request closes within 1 s.
                socket.setSoTimeout(1000);
                // Reads until the client closes the connection; if it stays open for a second the
                // read times out and the test fails.
                while (in.read() >= 0) { }
            }
        }
        waitFor(() -> true);
        // An interrupted call raises neither the success toast nor the error toast and leaves
        // CallAct open.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(act.isFinishing());
    }
}
