/*
 * Reopens UpdateActivity in a new task when the update-task action arrives. It copies the incoming
 * intent, extras included, and points the copy at that activity. Every received action is printed,
 * and all other actions do nothing more.
 */
package com.welreria.telematics.asapp.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welreria.telematics.asapp.UpdateActivity;

public class UpdateBroadcastReceive extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        System.out.println("接收到广播-----"+intent.getAction());
        if("com.welreria.telematics.asapp.action.updatetask".equals(intent.getAction()))
        {
            Intent intent1=new Intent(intent);
            intent1.setClass(context,UpdateActivity.class);
            // setFlags replaces any flags copied from the incoming intent with
            // FLAG_ACTIVITY_NEW_TASK alone, which a receiver's Context needs in order to start an
            // activity.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
