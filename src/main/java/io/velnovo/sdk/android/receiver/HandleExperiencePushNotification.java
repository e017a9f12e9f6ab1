/*
 * Acts on a tap of a push notification using only the intent extras, with no database lookup. When
 * an experienceId extra is present, the triggerType extra chooses the branch. Message relaunches
 * the host app, Url opens the url extra, UrlParam opens it with tracking parameters appended, and
 * Image shows it in ImageActivity. Each branch first saves an analytics entry of type "E" through
 * VelnovoHandlePushNotification and starts a SendAnalyticsLogTask; other trigger types do nothing.
 */
package io.velnovo.sdk.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.velnovo.sdk.android.application.VelnovoActivityLifecycleCallbacks;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.manager.ProfileManager;
import io.velnovo.sdk.android.push.VelnovoHandlePushNotification;
import io.velnovo.sdk.android.task.SendAnalyticsLogTask;
import io.velnovo.sdk.android.ui.ImageActivity;

import java.util.Date;

public class HandleExperiencePushNotification extends BroadcastReceiver {

    private static String TAG = "$HandlePushNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,"onReceive->"+new Date()+ " "+intent.getAction());
        try{
            Log.i(TAG, "broadcaster ");
            //Knowing the experience type process it
            String experienceId = intent.getStringExtra("experienceId");
            String campaignId = intent.getStringExtra("campaignId");
            String notificationId = intent.getStringExtra("notificationId");
            String triggerType = intent.getStringExtra("triggerType");
            String url = intent.getStringExtra("url");
            // A missing experienceId ends the call without any action; a missing triggerType with
            // an id present throws on equals and is caught below.
            if (experienceId != null) {
                if (triggerType.equals("Message")) {
                    Log.d(TAG, "Handle Message notification");
                    //Save analytics log
                    VelnovoHandlePushNotification.saveAnalyticsLog(
                            context,
                            campaignId,
                            experienceId,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    // Sets the shared static flag on VelnovoActivityLifecycleCallbacks to false
                    // before the host app is relaunched.
                    VelnovoActivityLifecycleCallbacks.AppWasKilled = false;
                    // A null launch intent means the package has no launcher activity, and then
                    // nothing is started.
                    Intent actualIntent = context.getPackageManager().getLaunchIntentForPackage(Utils.getPackageName(context));
                    if (actualIntent != null) {
                        actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(actualIntent);
                    }
                }
                else if (triggerType.equals("Url")) {
                    Log.d(TAG, "Handle URL notification");
                    //Save analytics log
                    VelnovoHandlePushNotification.saveAnalyticsLog(
                            context,
                            campaignId,
                            experienceId,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    // The url extra is opened unchanged; NEW_TASK is needed because this
                    // receiver's context is not an activity.
                    Uri uri = Uri.parse(url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                }
                else if (triggerType.equals("UrlParam"))
                {
                    Log.d(TAG, "Handle URLParam notification");
                    //Save analytics log
                    VelnovoHandlePushNotification.saveAnalyticsLog(
                            context,
                            campaignId,
                            experienceId,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    ProfileManager manager = new ProfileManager(context);
                    String uuid = manager.getMogileUUID();
                    // Parameters are joined by plain string concatenation without URL encoding,
                    // using & when the url already contains a question mark. Example: url "p?a=1"
                    // with uuid U, notification N and experience E gives
                    // "p?a=1&uuid=U&notificationId=N&experienceId=E", while url "p" gives
                    // "p?uuid=U&notificationId=N&experienceId=E".
                    Uri uri = Uri.parse(url + (url.contains("?") ? "&" : "?") + "uuid=" + uuid + "&notificationId=" + notificationId + "&experienceId=" + experienceId);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                }
                else if (triggerType.equals("Image")) {
                    Log.d(TAG, "Handle Image notification");
                    //Save analytics log
                    VelnovoHandlePushNotification.saveAnalyticsLog(
                            context,
                            campaignId,
                            experienceId,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    Intent imageIntent = new Intent(context, ImageActivity.class);
                    // ImageActivity gets a url extra here, whereas the local-notification receiver
                    // passes a filePath extra.
                    imageIntent.putExtra("url", url);
                    imageIntent.setAction(android.content.Intent.ACTION_VIEW);
                    imageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(imageIntent);
                }
            }
        }catch(Exception e) {
            // All failures, including ActivityNotFoundException from a view intent with no
            // handler, are only logged.
            Log.e(TAG,"Error en handler experience",e);
        }
    }

    /**
     * Starts a new SendAnalyticsLogTask on each call; every branch calls it right after
     * saveAnalyticsLog.
     */
    private void saveExperienceLog2Server(Context context) {
        new SendAnalyticsLogTask(context).execute();
    }
}
