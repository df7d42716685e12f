/*
 * Drives the app-update dialog through LoginAct. StandIns.setUpdate offers version 2 where
 * AppTest's default offers 1, and the second argument chooses whether the update is forced. open
 * records the latest dialog before building the activity and waits for a different one to be
 * showing, so a dialog left over from an earlier open is never taken for the new one. Each
 * download test ends in installed, which inspects the activities started by act, the LoginAct of
 * the latest open.
 */
package com.sydazo.broid.apkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydazo.broid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.AppTest;
import www.situne.cn.srtscoreapp_new.act.LoginAct;

public class UpdateActTest extends AppTest {
    private LoginAct act;

    private UpdateAct open(String isForce) {
        StandIns.setUpdate(2, isForce);
        Dialog before = ShadowDialog.getLatestDialog();
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateAct) ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        // Idles the main looper so that work the click posts to it runs before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the install intent and checks that it names the whole served file. */
    private void installed() throws Exception {
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        // The download must end up as broidLocal/srtscore.apk under the public Downloads
        // directory, and the intent's data must be the file URI of exactly that path.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "broidLocal/srtscore.apk");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/srtscore.apk")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void newerVersionDownloadsInstallsAndIsThenOfferedForInstall() throws Exception {
        // With isForce "0" the no button is visible, so the user may decline.
        UpdateAct dialog = open("0");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no).getVisibility());
        press(dialog, R.id.yes);
        installed();
        ProgressBar progress = dialog.findViewById(R.id.progress);
        int size = (int) new File("stubs/data/files/srtscore.apk").length();
        // Progress is counted in bytes: max and progress both equal the served file's length,
        // which is why the label reads 100%.
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.download_percent)).getText().toString());
        dialog.dismiss();

        // A second open with the same offer finds the finished file, so the yes button reads
        // install and pressing it leads to the same install intent.
        dialog = open("0");
        assertEquals(act.getString(R.string.install), ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        press(dialog, R.id.yes);
        installed();
    }

    /** Asserts that no dialog is shown once the threads that start started have ended. */
    private static void assertNoDialog(Runnable start) {
        // A snapshot of the live threads, so the wait below only concerns threads that start
        // creates.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        start.run();
        // A new thread counts as done once it has ended, is a daemon, or sits in getTask, where an
        // idle ThreadPoolExecutor worker waits for its next task. The wait therefore ends only
        // when the background work has run its course.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().allMatch(e -> before.contains(e.getKey()) || e.getKey().isDaemon()
                || Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("getTask"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noDialogWhenNotNewerOrOnceFinished() {
        // The default offer of version 1 is not newer, so no dialog appears.
        assertNoDialog(() -> Robolectric.buildActivity(LoginAct.class).setup());
        StandIns.setUpdate(2, "0");
        // Now the offer is newer, but the activity finishes right after create, and no dialog may
        // appear on it.
        assertNoDialog(() -> Robolectric.buildActivity(LoginAct.class).create().get().finish());
    }

    @Test
    public void forcedUpdateHasNoNoAndIgnoresBack() {
        UpdateAct dialog = open("1");
        // With isForce "1" the no button is gone, and back must leave the dialog showing.
        assertEquals(View.GONE, dialog.findViewById(R.id.no).getVisibility());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void stopThenStartCompletesTheFile() throws Exception {
        UpdateAct dialog = open("0");
        // A plain performClick rather than press, because press would idle the looper between the
        // two clicks.
        dialog.findViewById(R.id.yes).performClick();
        press(dialog, R.id.stop); // in the same turn, before the download can end
        press(dialog, R.id.start);
        // After the pause and restart, the file must still arrive whole and equal to the served
        // one.
        installed();
    }
}
