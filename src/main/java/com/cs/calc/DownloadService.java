/*
 * Checks for a newer app version in the background. onHandleIntent runs on the IntentService
 * worker thread and downloads the URL from the "url" extra into the file "down" in the app's files
 * directory. It then reads that file line by line and compares each version code it announces with
 * the installed versionCode. A higher code posts a notice through DisplayNotificationVersion,
 * while I/O and package-lookup failures are only printed.
 */
package com.cs.calc;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {

    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Posts under the fixed id 31501, so a repeated notice replaces the earlier one instead of
     * adding another. Tapping it fires an ACTION_VIEW intent for the store URL.
     */
    protected void DisplayNotificationVersion(String title, String message) {

        NotificationManager NotifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification note = new Notification(R.drawable.ic_notification,
                title, System.currentTimeMillis());

        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://cafebazaar.ir/app/?id=com.cs.calc"));

        PendingIntent intent = PendingIntent.getActivity(this, 0, i, 0);

        note.setLatestEventInfo(this, title, message,
                intent);

        NotifManager.notify(31501, note);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String urlToDownload = intent.getStringExtra("url");

        try {
            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            connection.connect();

            connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(
                    connection.getInputStream());
            OutputStream output = new FileOutputStream(getFilesDir()
                    + File.separator + "down");

            // Copies in 1 KB chunks until read returns -1. Only count bytes are written each time
            // because the last read may fill the buffer only partly.
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;

                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            BufferedReader reader = new BufferedReader(new FileReader(
                    getFilesDir() + File.separator + "down"));

            // lines of the form "android <versionCode>" announce the latest version
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("android")) {
                    // substring(8) skips the seven letters of "android" plus one separator, so
                    // "android 42" yields 42. A non-numeric rest throws NumberFormatException, and
                    // a line of exactly "android" throws StringIndexOutOfBoundsException; neither
                    // catch clause below handles them.
                    int NewVersion = Integer.parseInt(line.substring(8)
                            .trim());
                    int CurrentVersion = this.getPackageManager()
                            .getPackageInfo("com.cs.calc", 0).versionCode;

                    // Checked for every matching line, so several higher entries post the notice
                    // again under the same id.
                    if (NewVersion > CurrentVersion) {
                        DisplayNotificationVersion(
                                getString(R.string.newVersionApp),
                                getString(R.string.newVersionAppMessage));
                    }
                }
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
