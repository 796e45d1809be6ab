package com.ralnotec.sdk.utilities.scopes;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Helpers shared by the screens of the SDK.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Hands the download of url to the system DownloadManager, saved under fileName in the public
     * downloads folder, with description shown in its notification.
     */
    public static void downloadDocument(String url, String fileName, String description, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
