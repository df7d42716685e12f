package www.situne.cn.srtscoreapp_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import www.situne.cn.srtscoreapp_new.bean.PhotoInfoBean;
import zealous.framework.util.FtpUtil;

/**
 * Takes or picks a player's photo and uploads it by FTP. The activity gets the picture back in
 * onActivityResult (request 10 from the camera, 20 from the gallery) and hands the bitmap to
 * uploadImage, whose outcome reaches the handler as msg.what: 0 FTP connect failed, 1 upload
 * failed, 2 uploaded, 3 no photo, 4 no external storage.
 */
public class PhotographAndUpload {
	public static final int REQUEST_CAMERA = 10;
	public static final int REQUEST_GALLERY = 20;

	private static final String[] METHODS = { "拍照", "从相册选择" };

	private Activity mActivity;
	private Handler mHandler;
	private PhotoInfoBean mPhotoInfo;

	public PhotographAndUpload(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	public void setPhotoInfo(PhotoInfoBean photoInfo) {
		this.mPhotoInfo = photoInfo;
	}

	/**
	 * Offers camera or gallery and starts the chosen one for a result.
	 */
	public void showMethodDialog() {
		new AlertDialog.Builder(mActivity).setItems(METHODS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				if (which == 0) {
					// A cancelled camera must leave no earlier picture behind to upload.
					getTempFile().delete();
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
					mActivity.startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					mActivity.startActivityForResult(intent, REQUEST_GALLERY);
				}
			}
		}).show();
	}

	/**
	 * The file the camera writes its picture into.
	 */
	public File getTempFile() {
		return new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
	}

	/**
	 * Writes the bitmap as "<group>_<order>_<name>.jpg" into the app's external pictures folder
	 * and uploads it. Runs off the main thread.
	 */
	public void uploadImage(Bitmap bitmap) {
		if (bitmap == null) {
			mHandler.sendEmptyMessage(3);
			return;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mHandler.sendEmptyMessage(4);
			return;
		}
		File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String fileName = mPhotoInfo.groupId + "_" + mPhotoInfo.sort + "_" + mPhotoInfo.name + ".jpg";
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
			return;
		}
		mHandler.sendEmptyMessage(FtpUtil.getInstance().uploadFile(dir.getPath(), fileName));
	}
}
