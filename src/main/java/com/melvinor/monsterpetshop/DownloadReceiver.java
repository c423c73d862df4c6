/*
 * Hands every broadcast intent it receives to
 * DownloaderClientMarshaller.startDownloadServiceIfRequired with DownloadService as the target; a
 * NameNotFoundException from that call is only printed.
 */
package com.melvinor.monsterpetshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
}
