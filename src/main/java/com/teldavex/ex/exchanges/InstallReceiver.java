package com.teldavex.ex.exchanges;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldavex.ex.exchanges.activity.TaskWorkActivity;
import com.teldavex.ex.exchanges.utils.Utils;

/**
 * Credits a download work: an app installed while a download task's ad was opened
 * (Utils.isTaskInstall, task in Utils.installTask).
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isTaskInstall && intent.getData() != null) {
            Utils.isTaskInstall = false;
            TaskWorkActivity.pushData("1", "", intent.getData().getSchemeSpecificPart(), Utils.installTask);
        }
    }
}
