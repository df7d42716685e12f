package com.sydazo.broid.apkupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sydazo.broid.Broid;
import com.sydazo.broid.annotation.HttpRequestEntry;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.utils.EmptyUtils;

/**
 * The update check: the manifest's application meta-data BROID_UPDATE_URL names a JSON
 * descriptor; when its versionCode is above the installed one, UpdateAct offers the new version.
 * Without meta-data, an answer, valid JSON or a newer version, or once the activity is finishing,
 * nothing happens.
 */
public class UpdateChecker {
    public static final String META_DATA_URL = "BROID_UPDATE_URL";

    @HttpRequestEntry(mode = "GET", connectionTimeout = 5000, socketTimeout = 5000, cache = false)
    public static class DescriptorEntry {
        public String url;
    }

    /** The descriptor, e.g. {"versionCode": 2, "content": "...", "url": "http://.../app.apk", "isForce": "0"}. */
    public static class Descriptor {
        public int versionCode;
        public String content;
        public String url;
        /** "1" is a forced update. */
        public String isForce;
    }

    public static void check(final Context context) {
        final int installed;
        DescriptorEntry entry = new DescriptorEntry();
        try {
            PackageManager pm = context.getPackageManager();
            Bundle metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            entry.url = metaData == null ? null : metaData.getString(META_DATA_URL);
            installed = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (EmptyUtils.isEmpty(entry.url)) {
            return;
        }
        Broid.http(entry, new HttpCallback<Descriptor>() {
            @Override
            protected void onComplete(Descriptor result) {
                boolean gone = context instanceof Activity && ((Activity) context).isFinishing();
                if (!gone && result != null && result.versionCode > installed && !EmptyUtils.isEmpty(result.url)) {
                    new UpdateAct(context, result.content, result.url, result.isForce).show();
                }
            }

            @Override
            protected void onError(HttpCallback.Part part, Throwable tr) {
            }
        });
    }
}
