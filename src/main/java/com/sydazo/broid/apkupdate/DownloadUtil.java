/*
 * Downloads one file over HTTP into local storage in parallel byte ranges. start runs a
 * coordinator thread that learns the length once, sizes the file, then starts one Range thread per
 * slice and joins them all. Each Range writes its bytes at their offsets and adds to its slot in
 * mDone. The object's monitor guards mSize, mDone, mSession and mRunning. Every file write happens
 * under it after a session check, so once pause or reset returns, no thread of the older session
 * writes again. A failed or paused run keeps mDone for the next start.
 */
package com.sydazo.broid.apkupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into localPath/fileName in threadCount byte ranges at once (HTTP Range). pause
 * keeps what has arrived, start goes on from there, reset starts over. The listener is called on
 * the main thread and is read when each call runs, so it may be set just after start.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Connect and read timeout, in milliseconds, for the length probe and for every range request.
     */
    private static final int TIMEOUT = 10000;

    public interface OnDownloadListener {
        /**
         * Receives the total length in bytes once the file has been sized, before any progress is
         * reported.
         */
        void downloadStart(int size);

        /**
         * Bytes written so far, summed over all ranges, not just the range that reported.
         */
        void downloadProgress(int done);

        /**
         * Called only after every range completed in the same session; never after a failure,
         * pause or reset.
         */
        void downloadEnd();
    }

    private final int mThreadCount;
    private final File mFile;
    private final String mUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDownloadListener mListener;
    /** The file length, -1 until known. */
    private int mSize = -1;
    /** Bytes done in each range. */
    private int[] mDone;
    /** Counts start, pause and reset; a thread of an older session stops and writes nothing more. */
    private int mSession;
    /**
     * True from start until the session's coordinator ends or pause runs; a second start while it
     * is true does nothing.
     */
    private boolean mRunning;

    public DownloadUtil(int threadCount, String localPath, String fileName, String url, Context context) {
        mThreadCount = threadCount;
        // The parent folders of this path are made when the download begins, not here.
        mFile = new File(localPath, fileName);
        mUrl = url;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // The new session number is captured so the coordinator and its ranges can tell whether a
        // later pause or reset superseded them.
        final int session = ++mSession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(session);
            }
        }).start();
    }

    public synchronized void pause() {
        mRunning = false;
        // Bumping the session stops running ranges at their next write; they are not interrupted,
        // so one may still wait in a read until data or the timeout arrives.
        mSession++;
    }

    /** Forgets the progress, deletes the file and downloads again from the beginning. */
    public void reset() {
        // State is cleared and the file deleted under the lock, so no old range writes between
        // these steps; with mSize back at -1, the following start probes the length again.
        synchronized (this) {
            pause();
            mSize = -1;
            mDone = null;
            mFile.delete();
        }
        start();
    }

    private void download(final int session) {
        try {
            int known;
            synchronized (this) {
                known = mSize;
            }
            // The length is fetched over the network only on the first run or after reset, and
            // outside the lock, so pause is not held up by the request.
            final int size = known < 0 ? length() : known;
            synchronized (this) {
                // A pause or reset during the probe wins, and the probed size is dropped.
                if (session != mSession) {
                    return;
                }
                mSize = size;
                // An existing array is kept from an earlier session, so a resumed run continues
                // each range where it stopped.
                if (mDone == null) {
                    mDone = new int[mThreadCount];
                }
            }
            mFile.getParentFile().mkdirs();
            RandomAccessFile file = new RandomAccessFile(mFile, "rw");
            try {
                // Presizing lets every range seek to its own offset; a file already of the right
                // length is left untouched, so resumed bytes survive.
                if (file.length() != size) {
                    file.setLength(size);
                }
            } finally {
                file.close();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.downloadStart(size);
                    }
                }
            });
            Range[] ranges = new Range[mThreadCount];
            for (int i = 0; i < mThreadCount; i++) {
                // Slice bounds use long arithmetic, so size * i cannot overflow int. For example,
                // size 1000 with 3 threads gives [0,333), [333,666) and [666,1000); the last slice
                // takes any remainder.
                ranges[i] = new Range(session, i, (int) ((long) size * i / mThreadCount), (int) ((long) size * (i + 1) / mThreadCount));
                ranges[i].start();
            }
            boolean complete = true;
            for (Range range : ranges) {
                // join also makes each range's mComplete visible to this thread.
                range.join();
                complete &= range.mComplete;
            }
            synchronized (this) {
                // A superseded coordinator must not clear mRunning, which now belongs to the newer
                // session.
                if (session != mSession) {
                    return;
                }
                mRunning = false;
                // An incomplete range, such as one that hit an IOException, ends the run without
                // downloadEnd; a later start fetches only the missing bytes.
                if (!complete) {
                    return;
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.downloadEnd();
                    }
                }
            });
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "download failed: " + mUrl, e);
            synchronized (this) {
                if (session == mSession) {
                    mRunning = false;
                }
            }
        }
    }

    /** The file length, from a request for its first byte. */
    private int length() throws IOException {
        // A one-byte range request. A server that honours it answers 206 with the total after the
        // slash, so Content-Range "bytes 0-0/5000" gives 5000; one that ignores it answers 200
        // with the full Content-Length.
        HttpURLConnection connection = open("bytes=0-0");
        try {
            String range = connection.getHeaderField("Content-Range");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL && range != null) {
                return Integer.parseInt(range.substring(range.lastIndexOf('/') + 1).trim());
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && connection.getContentLength() >= 0) {
                return connection.getContentLength();
            }
            throw new IOException("no length: HTTP " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Range", range);
        return connection;
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Fetches bytes [begin, end) of the file, from where this range stopped before. */
    private class Range extends Thread {
        private final int mSessionOfRange;
        private final int mIndex;
        private final int mBegin;
        private final int mEnd;
        private boolean mComplete;

        Range(int session, int index, int begin, int end) {
            mSessionOfRange = session;
            mIndex = index;
            mBegin = begin;
            mEnd = end;
        }

        @Override
        public void run() {
            int from;
            synchronized (DownloadUtil.this) {
                if (mSessionOfRange != mSession) {
                    return;
                }
                // The resume point is the slice start plus what this range already wrote in
                // earlier sessions.
                from = mBegin + mDone[mIndex];
            }
            // A slice that is empty or already finished counts as complete without any request.
            if (from >= mEnd) {
                mComplete = true;
                return;
            }
            HttpURLConnection connection = null;
            RandomAccessFile file = null;
            try {
                connection = open("bytes=" + from + "-" + (mEnd - 1));
                // A 200 would send the file from byte 0, so anything but 206 fails this range
                // rather than writing bytes at the wrong offset.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("no range: HTTP " + connection.getResponseCode());
                }
                file = new RandomAccessFile(mFile, "rw");
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Each read is capped at the bytes left in the slice, so extra data from the
                // server never spills into the next range's bytes.
                while (from < mEnd && (n = in.read(buffer, 0, Math.min(buffer.length, mEnd - from))) != -1) {
                    final int done;
                    // The session check, the write and the counter update happen as one step under
                    // the lock, so pause cannot slip between them.
                    synchronized (DownloadUtil.this) {
                        if (mSessionOfRange != mSession) {
                            return;
                        }
                        file.seek(from);
                        file.write(buffer, 0, n);
                        from += n;
                        mDone[mIndex] += n;
                        // The sum is taken under the lock, so the reported value matches the bytes
                        // written at that moment.
                        done = total();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.downloadProgress(done);
                            }
                        }
                    });
                }
                // False if the stream ended before the slice was full.
                mComplete = from >= mEnd;
            } catch (IOException e) {
                Log.w(TAG, "range " + mIndex + " failed: " + mUrl, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    /**
     * The caller must hold this object's lock, since ranges update mDone concurrently.
     */
    private int total() {
        int total = 0;
        for (int done : mDone) {
            total += done;
        }
        return total;
    }
}
