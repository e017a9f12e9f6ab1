package com.aa2000.android.Fragment.informacionutil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.aa2000.android.R;

/**
 * Tells the user that the app's notifications are turned off (so flight tracking can't notify) and
 * offers to open the system settings where they are turned on.
 */
public class NotificationIsDisableFragment extends DialogFragment {

    public static String TAG = NotificationIsDisableFragment.class.getName();

    public static NotificationIsDisableFragment newInstance() {
        return new NotificationIsDisableFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notifications_disabled_title)
                .setMessage(R.string.notifications_disabled_message)
                .setPositiveButton(R.string.notifications_disabled_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationSettings();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void openNotificationSettings() {
        String packageName = getActivity().getPackageName();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        }
        startActivity(intent);
    }
}
