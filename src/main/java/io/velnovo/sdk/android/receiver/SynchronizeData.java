/*
 * Receiver that, when a Velnovo instance exists, calls synchronizeByPeriod with the fixed
 * DOWNLOAD_BY_ALARM value; without an instance it only logs receipt.
 */
package io.velnovo.sdk.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;

import java.util.Date;

public class SynchronizeData extends BroadcastReceiver {

    private static String TAG = "$$VelnovoSynchronizeData";
    /**
     * Passed unchanged as 300 to synchronizeByPeriod on every receipt.
     */
    private static int DOWNLOAD_BY_ALARM = 300;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "SynchronizeData Intent receive->"+ new Date());
        Velnovo velnovo = Velnovo.getInstance();
        if (velnovo != null) {
            Log.d("$$Proximity", "%%Downloading by SynchronizeData...");
            velnovo.synchronizeByPeriod(DOWNLOAD_BY_ALARM);
        }
    }
}
