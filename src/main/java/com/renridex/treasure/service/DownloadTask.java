/*
 * Streams a URL's body into a versioned APK file on external storage on a background thread and
 * reports byte counts to a listener. onPreExecute chooses and clears the target file before
 * doInBackground writes to it. onProgressUpdate forwards each published count with the total taken
 * from the header. onPostExecute reports completion only if no exception set the failure flag.
 * onException reaches the listener on the worker thread, while progress and completion arrive on
 * the UI thread.
 */
package com.renridex.treasure.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the upgrade APK and reports progress to the listener.
 */
public class DownloadTask extends AsyncTask<Void, Long, Void> {

    /**
     * Filled with the version string, so each version gets its own file name and a rerun for the
     * same version reuses that name.
     */
    private static final String APK_NAME_MOULD = "Linlang_%s.apk";
    /**
     * Each read fills at most this many bytes, and each read triggers one progress publish.
     */
    private static final int BUFFER_SIZE = 20 * 1024;
    private String mUrl;
    private OnDownloadListener mListener;
    /**
     * Total length from Content-Length, or 0 when the header is absent or not numeric; listeners
     * receive it as the total.
     */
    private long mCountSize;
    private File file;
    private String version;
    /**
     * Set by doInBackground when an exception is caught and read by onPostExecute to hold back
     * onCompleted.
     */
    private boolean mFailed;

    public DownloadTask(String url, OnDownloadListener listener, String version) {
        mUrl = url;
        mListener = listener;
        this.version = version;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        File apkFolder = new File(android.os.Environment
                .getExternalStorageDirectory(), ".dyyc/upgrade/");
        file = new File(apkFolder, String.format(APK_NAME_MOULD, version));
        // An old file for the same version is deleted so the download starts from empty; otherwise
        // the folder is created so FileOutputStream can open the file.
        if (file.exists()) {
            file.delete();
        } else {
            apkFolder.mkdirs();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        InputStream is = null;
        OutputStream os = null;
        long progress = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            // 连接超时
            conn.setConnectTimeout(30000);
            // 读取超时
            conn.setReadTimeout(30000);
            conn.setAllowUserInteraction(true);
            // A missing header also ends here, because parseLong(null) throws
            // NumberFormatException; mCountSize then stays 0 and the download carries on with an
            // unknown total.
            try {
                // 获取下载文件大小
                mCountSize = Long.parseLong(conn.getHeaderField("Content-Length"));
            } catch (NumberFormatException e) {
            }
            // 获取文件保存数据文件
            os = new FileOutputStream(file);
            is = conn.getInputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int len = -1;
            // The progress value is cumulative: if reads return 20480, 20480 and 10240 bytes, the
            // published values are 20480, 40960 and 51200.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                progress += len;
                // Runs once per chunk; onProgressUpdate passes it to the listener on the UI
                // thread, and the listeners throttle it themselves.
                publishProgress(progress);// 更新进度
            }
        } catch (MalformedURLException e) {
            // The listener is called here on the worker thread, with the bytes written so far and
            // the header total.
            mFailed = true;
            if (mListener != null) {
                mListener.onException(e, progress, mCountSize);
            }
        } catch (IOException e) {
            mFailed = true;
            if (mListener != null) {
                mListener.onException(e, progress, mCountSize);
            }
        } finally {
            // Both streams are closed and the connection is dropped whether the copy succeeded or
            // not; a failure to close is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (mListener != null) {
            // values[0] is the latest cumulative byte count; mCountSize can be 0.
            mListener.onProgressChanged(values[0], mCountSize);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A failed download has already reported onException; its partial file is not handed on.
        if (mListener != null && !mFailed) {
            // appUpdate is always true here.
            mListener.onCompleted(file.getAbsolutePath(), true);
        }
    }

    public interface OnDownloadListener {

        void onProgressChanged(long current, long total);

        void onCompleted(String path, boolean appUpdate);

        void onException(Exception ex, long progress,
                         long total);
    }
}
