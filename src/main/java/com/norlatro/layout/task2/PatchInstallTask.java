/*
 * Runs the whole patch install off the main thread. It downloads the zip next to the target
 * folder, compares its MD5 with the expected value, unzips it into the folder, and deletes the zip
 * whether the later steps succeed or fail. The outcome is one integer that onPostExecute sends to
 * the handler as an empty message, so the handler's owner acts on the what value.
 */
package com.norlatro.layout.task2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.norlatro.layout.bean.BundleInfo;
import com.norlatro.layout.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载热更新补丁包，校验 MD5 后解压到补丁目录。
 * 结果发给 handler：3 安装完成，4 下载失败，5 校验或解压失败。
 */
public class PatchInstallTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final BundleInfo bundleInfo;
    private final Handler handler;

    public PatchInstallTask(Context context, BundleInfo bundleInfo, Handler handler) {
        this.context = context;
        this.bundleInfo = bundleInfo;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        File dir = new File(bundleInfo.getPath());
        // The zip sits beside the target folder, e.g. a path ending in patch gives patch.zip in
        // the same parent directory.
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        try {
            if (!dir.getParentFile().exists()) {
                dir.getParentFile().mkdirs();
            }
            download(bundleInfo.getDownLoadUrl(), zip);
        } catch (Exception e) {
            e.printStackTrace();
            zip.delete();
            return 4;
        }
        try {
            // The comparison ignores case because fileMd5 returns lower-case hex; a null expected
            // MD5 never matches and gives 5.
            if (!fileMd5(zip).equalsIgnoreCase(bundleInfo.getMd5())) {
                return 5;
            }
            dir.mkdirs();
            ZipUtil.unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
            return 3;
        } catch (Exception e) {
            e.printStackTrace();
            return 5;
        } finally {
            // Deletes the zip whether the check and unzip succeeded or failed.
            zip.delete();
        }
    }

    @Override
    protected void onPostExecute(Integer what) {
        handler.sendEmptyMessage(what);
    }

    private static void download(String url, File target) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // Any status other than 200 is turned into an exception, so the caller reports 4.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            String msg = "download failed: " + conn.getResponseCode();
            conn.disconnect();
            throw new Exception(msg);
        }
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            // Copies the body in 8 KB chunks; both streams are closed before disconnect runs.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String fileMd5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Each byte becomes two lower-case hex digits, so the 16-byte MD5 gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
