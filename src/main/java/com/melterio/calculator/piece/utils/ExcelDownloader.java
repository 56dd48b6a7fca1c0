package com.melterio.calculator.piece.utils;

import android.text.TextUtils;

import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.dto.ShareExcelBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 导出工艺件Excel
 * <p>
 * The server makes the sheet (shareExcel) and answers its address (oss_url); the file is then
 * downloaded into the cache dir as "&lt;taskName&gt;.xlsx". onStart runs on the calling thread,
 * onError and onComplete on the main thread or on a download thread, so callers post them to the UI
 * thread themselves.
 */
public class ExcelDownloader {

    private static OkHttpClient client;

    public static void download(int taskId, String taskName, DownloadCallback callback) {
        callback.onStart();
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("id", taskId);
        NetworkMaster
                .getInstance()
                .getCommonService()
                .shareExcel(params, new ServiceCallback<BaseResp<ShareExcelBean>>() {
                    @Override
                    public void onSuccess(BaseResp<ShareExcelBean> t) {
                        if (t.getCode() == 1 && t.getData() != null && !TextUtils.isEmpty(t.getData().oss_url)) {
                            downloadFile(t.getData().oss_url, getFileName(taskId, taskName), callback);
                        } else {
                            callback.onError(TextUtils.isEmpty(t.getMsg()) ? "导出失败，请重试" : t.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        callback.onError(e.errorInfo.error);
                    }
                });
    }

    // 任务名去掉文件名中不能用的字符，没有名称时用任务id
    private static String getFileName(int taskId, String taskName) {
        String name = taskName == null ? "" : taskName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        if (TextUtils.isEmpty(name)) {
            name = "piece_" + taskId;
        }
        return name + ".xlsx";
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static void downloadFile(String url, String fileName, DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("下载失败，请检查网络后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(MyApplication.getApplication().getCacheDir(), fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        callback.onError("下载失败(" + response.code() + ")");
                        return;
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    callback.onError("下载失败，请重试");
                    return;
                }
                callback.onComplete(file);
            }
        });
    }

    public interface DownloadCallback {
        void onStart();

        void onError(String msg);

        void onComplete(File file);
    }
}
