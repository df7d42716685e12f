/*
 * A confirmation dialog for an app update that shows a message and then either installs an already
 * downloaded package or downloads it first. In onCreate it checks for the package in a local
 * folder, and if the file is there the yes button is relabelled to install. Otherwise yes swaps
 * the button row for download controls and starts a DownloadUtil, whose callbacks drive the
 * progress bar and launch the installer when the download ends. The stop, start and redownload
 * buttons all act on that same DownloadUtil.
 */
package com.sydazo.broid.apkupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sydazo.broid.R;

import java.io.File;

public class UpdateAct extends AlertDialog implements View.OnClickListener{
    private Context mContext;
    private TextView mContentTV;
    private Button mYesBTN;
    private Button mNoBTN;
    private Button mStartBTN;
    private Button mStopBTN;
    private Button mReDownloadBTN;
    private ViewFlipper mButtonFlipper;
    private String mContent;
    private String mDownloadUrl;
    private String mIsForce;
    private String mFileName;
    private String mLocalPath;
    private ProgressBar mProgressBar;
    private DownloadUtil mDownloadUtil;
    private int mDownloadMaxSize;
    private File file;
    private TextView mDownloadPercent;

    protected UpdateAct(Context context,String content,String downloadUrl,String isForce) {
	    super(context,R.style.update_dialog);
	    mContext = context;
	    mContent = content;
	    mDownloadUrl = downloadUrl;
	    mIsForce = isForce;
	    // Keeps the text after the last '/', so "a/b/app.apk" gives "app.apk"; with no '/',
	    // lastIndexOf returns -1 and the whole string is kept.
	    mFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1, downloadUrl.length());
	    // Downloads are kept in a "broidLocal" folder under the public Downloads directory, and
	    // install() later opens the package from this same folder.
	    mLocalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/broidLocal";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.update_dialog);
	    mContentTV = (TextView)findViewById(R.id.content);
	    mProgressBar = (ProgressBar)findViewById(R.id.progress);
	    mDownloadPercent = (TextView)findViewById(R.id.download_percent);
	    mYesBTN =  (Button)findViewById(R.id.yes);
	    mNoBTN =  (Button)findViewById(R.id.no);
	    mStartBTN =  (Button)findViewById(R.id.start);
	    mStopBTN =  (Button)findViewById(R.id.stop);
	    mReDownloadBTN =  (Button)findViewById(R.id.redownload);
	    mButtonFlipper = (ViewFlipper)findViewById(R.id.button_flipper);

	    mYesBTN.setOnClickListener(this);
	    mNoBTN.setOnClickListener(this);
	    mStartBTN.setOnClickListener(this);
	    mStopBTN.setOnClickListener(this);
	    mReDownloadBTN.setOnClickListener(this);
	    mContentTV.setText(mContent);
	    // Only the exact string "1" counts as a forced update: the no button is hidden and back or
	    // outside taps cannot close the dialog.
	    if("1".equals(mIsForce)){
	    	mNoBTN.setVisibility(View.GONE);
	    	setCancelable(false);
	    }
	    mProgressBar.setVisibility(View.GONE);
	    // Built once here, but onClick calls exists() again on each click, so a file that appears
	    // later is noticed then.
	    file = new File(mLocalPath+"/"+mFileName);
	    if(file.exists()){
	    	mYesBTN.setText(this.getContext().getResources().getString(R.string.install));
	    }
    }

    @Override
    public void onClick(View v) {
	    if(v.getId()==R.id.yes){
	    	if(file.exists()){
	    		install();
	    	}else{
	    		// Moves the flipper to its next child, replacing the yes/no pair with the
	    		// stop/start/redownload controls.
	    		mButtonFlipper.showNext();
	    		mProgressBar.setVisibility(View.VISIBLE);
	    		mDownloadUtil = new DownloadUtil(2,mLocalPath,mFileName,mDownloadUrl,mContext);
	    		mDownloadUtil.start(); //开始下载
	    		mDownloadUtil
	    		    .setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
	    			    @Override
	    			    public void downloadStart(int fileSize) {
	    				    mDownloadMaxSize = fileSize;
	    				    mProgressBar.setMax(mDownloadMaxSize);
	    			    }
	    				@Override
	    			    public void downloadProgress(int downSize) {
	    			    	mProgressBar.setProgress(downSize);
	    			    	// Multiplies before dividing so integer division does not truncate to
	    			    	// 0, e.g. 512 of 2048 gives 51200/2048 = 25 and the label "25%".
	    			    	mDownloadPercent.setText(downSize*100/mDownloadMaxSize+"%");
	    			    }
	    			    @Override
	    			    public void downloadEnd() {
	    			    	install();
	    			    }
	    		    });
	    	}
	    }else if(v.getId()==R.id.no) {
	    	dismiss();
	    }else if(v.getId()==R.id.stop) {
	    	// Stop and start use the DownloadUtil that the yes branch created.
	    	mDownloadUtil.pause();
	    }else if(v.getId()==R.id.start) {
	    	mDownloadUtil.start();
	    }else if(v.getId()==R.id.redownload) {
	    	// Pauses before deleting so the partial file is removed, then reset() is called on the
	    	// same DownloadUtil.
	    	mDownloadUtil.pause();
	    	if(file.exists()){
	    		file.delete();
	    	}
	    	mDownloadUtil.reset();
	    }
    }
	public void install() {
		Intent updateIntent = new Intent(Intent.ACTION_VIEW);
		// The package is opened by a file URI with the Android package MIME type, so the system
		// installer handles it.
		updateIntent.setDataAndType(Uri.fromFile(new File(mLocalPath, mFileName)), "application/vnd.android.package-archive");
		mContext.startActivity(updateIntent);
	}
}
