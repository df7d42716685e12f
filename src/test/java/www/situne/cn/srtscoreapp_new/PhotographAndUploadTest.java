/*
 * Tests the photo flow from MainAct. A player is selected, and a long press on the name opens a
 * dialog whose first item starts the camera for a result. The test plays the camera's part by
 * writing a small JPEG to the output URI before returning RESULT_OK. MainAct then uploads through
 * FtpUtil, and each test reads the outcome from the toast that follows, checking the uploaded file
 * under StandIns.ftpHome(). The Media provider is registered under MediaStore.AUTHORITY before
 * MainAct opens, so the media scan the camera intent asks for gets an answer.
 */
package www.situne.cn.srtscoreapp_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StandIns;
import www.situne.cn.srtscoreapp_new.act.MainAct;
import www.situne.cn.srtscoreapp_new.bean.PlayerBean;
import zealous.framework.util.FtpUtil;

public class PhotographAndUploadTest extends AppTest {
    /** The media provider's file scan, which the camera intent asks for under targetSdk 22: the file keeps its path. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any call, whatever the method name, with the argument's path as a file URI
            // under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Set by openPlayers, so openPlayers must run before photograph or any check that reads main.
     */
    private MainAct main;

    private String toastAfter(Runnable action) {
        // Cleared so the wait sees only a toast raised by this action.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Selects the row's player, long-presses the name, picks the camera and answers as the camera app does. */
    private String photograph(ListView list, int row) throws Exception {
        // The score_info_ll panel being shown is the sign that the row's player is selected.
        assertTrue(list.getChildAt(row).findViewById(R.id.player_name).performClick());
        waitFor(() -> list.getChildAt(row).findViewById(R.id.score_info_ll).isShown());
        list.getChildAt(row).findViewById(R.id.player_name).performLongClick();
        // Item 0 of the long-press dialog is the camera choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 8 by 8 bitmap compressed at quality 90 is enough to give the uploaded file a non-zero
        // length.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Data is null, as the camera saves into EXTRA_OUTPUT instead of returning the image.
        return toastAfter(() -> shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null));
    }

    private ListView openPlayers() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        main = openMain("1");
        return main.findViewById(R.id.player_list);
    }

    @Test
    public void photoOfSelectedPlayerIsUploaded() throws Exception {
        ListView list = openPlayers();
        assertEquals(main.getString(R.string.upload_photo_upload_sucess), photograph(list, 1));
        PlayerBean p = (PlayerBean) list.getItemAtPosition(1);
        // The remote file name carries row 1's player through FSeqNo and FDisplayName; a non-zero
        // length shows the JPEG arrived.
        File photo = StandIns.ftpHome().resolve(MATCH_CODE + "/R2/1_" + p.FSeqNo + "_" + p.FDisplayName + ".jpg").toFile();
        assertTrue(photo.length() > 0);
    }

    @Test
    public void aRefusedOrBrokenUploadIsAFailureAndTheNextUploadStillGoesToTheRoundFolder() throws Exception {
        ListView list = openPlayers();
        PlayerBean p = (PlayerBean) list.getItemAtPosition(1);
        File photo = StandIns.ftpHome().resolve(MATCH_CODE + "/R2/1_" + p.FSeqNo + "_" + p.FDisplayName + ".jpg").toFile();
        // A directory created where the photo should go makes that upload fail.
        assertTrue(photo.mkdirs());
        assertEquals(main.getString(R.string.error_upload_photo_upload_failed), photograph(list, 1));
        assertTrue(photo.delete());
        // Between the two photographs, a broken upload of a file missing from the cache directory
        // must not stop the next photo from reaching the same R2 folder.
        assertEquals(1, FtpUtil.getInstance().uploadFile(main.getCacheDir().getPath(), "missing.jpg"));
        assertEquals(main.getString(R.string.upload_photo_upload_sucess), photograph(list, 1));
        assertTrue(photo.length() > 0);
    }

    @Test
    public void noBitmapOrNoServerIsToasted() throws Exception {
        ListView list = openPlayers();
        // An OK result whose data holds only an empty Bundle carries no bitmap.
        assertEquals(main.getString(R.string.error_upload_photo_null_photo), toastAfter(
                () -> shadowOf(main).callOnActivityResult(30, Activity.RESULT_OK, new Intent().putExtras(new Bundle()))));

        // Changed after MainAct is open, so only the upload tries the host that does not answer.
        System.setProperty("srtscore.ftp.host", "127.0.0.250");
        assertEquals(main.getString(R.string.error_upload_photo_ftp_connect_failed), photograph(list, 0));
    }
}
