/*
 * Schedules a repeating SynchronizeData broadcast through AlarmManager, using the configured sync
 * period plus a random first delay.
 */
package io.velnovo.sdk.android.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.receiver.SynchronizeData;

import java.util.Date;
import java.util.Random;

public class VelnovoAlarmManager {

    //region Var
    private static final String TAG= "$$VelnovoAlarmManager";
    private Context context;
    //endregion

    //region Constructor
    public VelnovoAlarmManager(Context context) {
        this.context = context;
    }
    //endregion

    public void setSynchronizeDataAlarm() {
        long repeatTime = Velnovo.getInstance().getVelnovoConfig().getSyncPeriod();
        Random rnd = new Random();
        int rndNumber = rnd.nextInt();
        // nextInt can be negative and % keeps its sign. With repeatTime 60000 the bound is 12000,
        // so this ranges from -11998 to 12000 and the first alarm comes 48002 to 72000 ms later. A
        // repeatTime below 5 truncates the bound to 0, and the modulo throws ArithmeticException.
        long startRepeatTime =((long) rndNumber % (long)(repeatTime*0.2))+1; // random jitter within 20% of repeat time
        startRepeatTime += repeatTime;  // repeat and start time
        Log.i(TAG,"setSynchronizeDataAlarm-> RepeatTime->"+repeatTime+"  StartRepeatTime->"+startRepeatTime+"  Estimate Next Sync->"+new Date(System.currentTimeMillis()+startRepeatTime));
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, SynchronizeData.class);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent, so a schedule set
        // by a previous call can no longer fire.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,alarmIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        // ELAPSED_REALTIME counts from boot and does not wake the device; inexact repeating lets
        // the system batch deliveries.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + startRepeatTime, repeatTime, pendingIntent);
    }
}
