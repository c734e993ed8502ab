/*
 * Opens the Mydialog activity whenever this receiver gets a broadcast, whatever the intent
 * carries.
 */
package com.gallenor.vapps.matchmaker.Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallenor.vapps.matchmaker.Activity.Mydialog;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent pushIntent = new Intent(context, Mydialog.class);

        // A receiver's Context is not an activity, so the new-task flag is needed to start one
        // from here.
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(pushIntent);
    }
}
