/*
 * Downloads a firmware zip over HTTP into the app's private firmware.zip file while showing a
 * foreground progress notification. Each intent handled takes the URL from its extras or falls
 * back to a built-in one, enters the foreground, then runs a blocking request whose body is copied
 * to disk in 4 KB chunks. Progress goes to the notification during the copy. The final result goes
 * out as a local broadcast with action downloading_progress, carrying progress 100 on success or
 * -100 on failure. The notification fields are set in startForeground and must exist before
 * sendNotification runs.
 */
package com.apps.embr.wristify.embrwave.dfu;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FirmwareDownloadService extends IntentService {
    public static final int PROGRESS_COMPLETE = 100;
    private static final String CHANNEL_NAME = "dfu";
    private static final String TAG = "FirmwareDownloadService";
    private static final int BUFFER_SIZE = 4096;
    private String url;
    private static final int NOTIFICATION_ID = 127;
    /**
     * Failure marker carried in the broadcast's progress field: -100 lies outside the 0 to 100
     * range that real progress takes, so receivers can tell it apart.
     */
    public static final int DOWNLOAD_ERROR = -PROGRESS_COMPLETE;
    public static final String FIRMWARE_NAME = "firmware.zip";

    private static final String FIRMWARE_URL = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/firmwares%2Frev18FW_WithVersionNumber21.zip?alt=media&token=YOUR_DOWNLOAD_TOKEN";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Whole kilobytes of the reported length, or -1 when it is unknown; written by downloadFile
     * and read by sendNotification to choose between a determinate and an indeterminate bar.
     */
    private int totalFileSize;

    public FirmwareDownloadService() {
        super("FirmwareDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.LOG_E(TAG, "onHandleIntent Start");
        if (intent.hasExtra(Constants.BUNDLE_KEYS.FIRMWARE_URL)) {
            url = intent.getStringExtra(Constants.BUNDLE_KEYS.FIRMWARE_URL);
        } else {
            url = FIRMWARE_URL;
        }
        // The notification must be shown and its builder stored before initDownload, because
        // progress updates reuse notificationManager and notificationBuilder.
        startForeground();
        initDownload(url);
    }

    private void startForeground() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_NAME)
                .setSmallIcon(R.drawable.ic_stat_notify_dfu)
                .setContentTitle(getString(R.string.downloading_firmware))
                .setColor(Color.GRAY)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * An exception from the call, a null body or the stream copy ends in onDownloadError; the
     * finally block drops the foreground notification on success and on failure alike.
     */
    private void initDownload(final String wristifyService) {
        Logger.LOG_E(TAG, "wristifyService url : " + wristifyService);
        Call<ResponseBody> request = EmbrApplication.getWebService().downloadFileWithGivenUrlAsync(wristifyService);
        try {
            // execute() blocks until the response arrives; if body() is null, downloadFile throws
            // on its first line and the catch below reports an error.
            downloadFile(request.execute().body());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.EXCEPTION(e.getMessage());
            onDownloadError();
        } finally {
            // leave the foreground state and remove the notification
            stopForeground(true);
        }
    }

    private void downloadFile(ResponseBody body) throws IOException {
        Logger.LOG_E(TAG, "downloadFile called at " + System.currentTimeMillis());
        int count;
        byte data[] = new byte[BUFFER_SIZE];
        long fileSize = body.contentLength();
        InputStream bis = new BufferedInputStream(body.byteStream(), BUFFER_SIZE);
        OutputStream output = EmbrApplication.getContext().openFileOutput(FIRMWARE_NAME, Context.MODE_PRIVATE);
        long total = 0;
        long startTime = System.currentTimeMillis();
        Logger.LOG_E("Download File", " startTime " + startTime);
        int timeCount = 1;
        try {
            // Whole kilobytes, truncated: 1,500,000 bytes gives 1464.
            // -1 when the server does not report a content length.
            totalFileSize = fileSize > 0 ? (int) (fileSize / (1024)) : -1;
            Logger.LOG_E("Download File", " totalFileSize " + totalFileSize);
            while ((count = bis.read(data)) != -1) {
                total += count;
                // total / 1024 is long division, so this is already whole kilobytes: 1,500,000
                // bytes gives 1464.
                final double currentFileSize = Math.round(total / 1024);
                // Multiplying before dividing keeps precision: 750,000 of 1,500,000 bytes gives
                // 75,000,000 / 1,500,000 = 50. With no known length, progress stays 0.
                final int progress = fileSize > 0 ? (int) ((total * PROGRESS_COMPLETE) / (fileSize)) : 0;
                long currentTime = System.currentTimeMillis() - startTime;
                DownloadFileModel download = new DownloadFileModel();
                download.setTotalFileSize(totalFileSize);

                // update the notification at most once per second
                if (currentTime > (1000 * timeCount)) {
                    // Each update raises the threshold by one second from the start time, so after
                    // a stall of several seconds the following chunks each trigger an update until
                    // timeCount catches up with the elapsed time.
                    download.setCurrentFileSize((int) currentFileSize);
                    download.setProgress(progress);
                    sendNotification(download);
                    timeCount++;
                }
                // The chunk is written after the progress update; count may be less than
                // BUFFER_SIZE, so only the first count bytes are written.
                output.write(data, 0, count);
            }
            // Reached only when read returns -1; an exception in the loop goes to onDownloadError
            // instead, and the finally still flushes and closes both streams.
            onDownloadComplete();
        } catch (Exception e) {
            Logger.LOG_E(TAG, "downloadFile Exception " + e.getMessage());
            e.printStackTrace();
            onDownloadError();
        } finally {
            Logger.LOG_E(TAG, "downloadFile finally ");
            output.flush();
            output.close();
            bis.close();
        }

    }

    private void sendNotification(DownloadFileModel download) {
        // totalFileSize is -1 only when no length was reported. That makes the bar indeterminate
        // and drops the "/total" part of the text, for example "1464/2929 KB" versus "1464 KB".
        boolean sizeKnown = totalFileSize >= 0;
        notificationBuilder.setProgress(PROGRESS_COMPLETE, download.getProgress(), !sizeKnown);
        notificationBuilder.setContentText(download.getCurrentFileSize() + (sizeKnown ? "/" + totalFileSize : "") + " KB");
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app that are registered
     * for downloading_progress get it.
     */
    private void sendIntent(DownloadFileModel download) {
        Intent intent = new Intent();
        intent.setAction("downloading_progress");
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Completion is signalled with progress 100 alone; no size fields are set on the model.
     */
    private void onDownloadComplete() {
        Logger.LOG_E(TAG, " onDownloadComplete ");
        DownloadFileModel download = new DownloadFileModel();
        download.setProgress(PROGRESS_COMPLETE);
        sendIntent(download);
    }

    private void onDownloadError() {
        Logger.LOG_E(TAG, " onDownloadError ");
        DownloadFileModel download = new DownloadFileModel();
        download.setProgress(DOWNLOAD_ERROR);
        sendIntent(download);
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // Intentionally does nothing.
    }
}
