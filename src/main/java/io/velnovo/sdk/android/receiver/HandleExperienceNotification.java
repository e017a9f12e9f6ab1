/*
 * Acts on a tap of a locally built experience notification. onReceive reads the experience and
 * notification ids from the intent extras, loads the Experience from the local database, and
 * dispatches on its action string. Message relaunches the host app, Url and UrlParam open a
 * browser, and Image, Video and Audio open a stored file if it exists. Custom only records
 * analytics. Each handled branch saves an analytics entry of type "E" and starts a
 * SendAnalyticsLogTask before opening anything. Afterwards, for any found experience, the custom
 * listener is notified with the experience's fields.
 */
package io.velnovo.sdk.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import io.velnovo.sdk.android.application.VelnovoActivityLifecycleCallbacks;
import io.velnovo.sdk.android.application.VelnovoCustomListener;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.helper.ExperienceNotificationHelper;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.manager.ProfileManager;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.task.SendAnalyticsLogTask;
import io.velnovo.sdk.android.ui.ImageActivity;

import java.io.File;
import java.util.Date;

public class HandleExperienceNotification extends BroadcastReceiver {
    private static String TAG = "VelnovoHandleNotification";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"onReceive->"+new Date()+ " "+intent.getAction());
        PlatformDatabaseHelper dbUtil = null;
        try {
            String experienceId = intent.getStringExtra("experienceId");
            String notificationId = intent.getStringExtra("notificationId");
            intent.getStringExtra("triggerType");

            dbUtil = new PlatformDatabaseHelper(context);
            Experience experience = dbUtil.getExperience(experienceId);
            // Closed as soon as the experience is loaded, since later steps use only the
            // Experience object; the finally block covers an exception thrown by the lookup
            // itself.
            dbUtil.closeDB();

            // When the lookup returns null nothing is logged, opened or reported to the listener.
            if(experience != null) {
                // Action matching is exact and case-sensitive; an action matching none of the
                // branches goes straight to the listener call, and a null action throws here and
                // is caught below.
                if (experience.getAction().equals("Message")) {
                    Log.d(TAG, "Handle Message notification");
                    //Save analytics log
                    ExperienceNotificationHelper.saveAnalyticsLog(
                            context,
                            experience,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    // Sets the shared static flag on VelnovoActivityLifecycleCallbacks to false
                    // before the host app is relaunched.
                    VelnovoActivityLifecycleCallbacks.AppWasKilled = false;
                    // PackageManager returns null when the package has no launcher activity, in
                    // which case nothing is started.
                    Intent actualIntent = context.getPackageManager().getLaunchIntentForPackage(Utils.getPackageName(context));
                    if (actualIntent != null) {
                        // NEW_TASK is required because a receiver's context is not an activity,
                        // and starting an activity from it without the flag fails.
                        actualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(actualIntent);
                    }
                }
                else if (experience.getAction().equals("Url")) {
                    Log.d(TAG, "Handle URL notification");
                    //Save analytics log
                    ExperienceNotificationHelper.saveAnalyticsLog(
                            context,
                            experience,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    // The stored URL is opened unchanged with ACTION_VIEW; CLEAR_TOP together with
                    // NEW_TASK lets the view start from this non-activity context.
                    Uri uri = Uri.parse(experience.getUrl());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                }
                else if (experience.getAction().equals("UrlParam"))
                {
                    Log.d(TAG, "Handle URLParam notification");
                    //Save analytics log
                    ExperienceNotificationHelper.saveAnalyticsLog(
                            context,
                            experience,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                    ProfileManager manager = new ProfileManager(context);
                    String uuid = manager.getMogileUUID();
                    // Uri.Builder encodes and appends the three values and keeps any existing
                    // query. Example: a URL whose query is a=1 ends up with the query
                    // a=1&uuid=U&notificationId=N&experienceId=E.
                    Uri uri = Uri.parse(experience.getUrl()).buildUpon().appendQueryParameter("uuid", uuid).appendQueryParameter("notificationId", notificationId).appendQueryParameter("experienceId", experienceId).build();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                }
                else if (experience.getAction().equals("Image")) {
                    // For file-based actions the analytics entry and upload happen only when the
                    // stored file exists; a missing file only logs.
                    Log.d(TAG, "Handle Image notification");
                    //Validate if file exists
                    if(Utils.fileExists(experience.getFileExperiencePath())){
                        //Save analytics log
                        ExperienceNotificationHelper.saveAnalyticsLog(
                                context,
                                experience,
                                notificationId,
                                "E"
                        );
                        //Save log to server
                        saveExperienceLog2Server(context);
                        // ImageActivity gets the local path in the filePath extra here, whereas
                        // the push receiver passes a url extra.
                        Intent imageIntent = new Intent(context, ImageActivity.class);
                        imageIntent.putExtra("filePath", experience.getFileExperiencePath());
                        imageIntent.setAction(android.content.Intent.ACTION_VIEW);
                        imageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(imageIntent);
                    }
                    else{
                        Log.d(TAG, "Image not found");
                    }
                }
                else if (experience.getAction().equals("Video"))
                {
                    Log.d(TAG, "Handle Video notification");
                    //Validate if file exists
                    if(Utils.fileExists(experience.getFileExperiencePath())){
                        //Save analytics log
                        ExperienceNotificationHelper.saveAnalyticsLog(
                                context,
                                experience,
                                notificationId,
                                "E"
                        );
                        //Save log to server
                        saveExperienceLog2Server(context);
                        Intent videoIntent = new Intent();
                        File videoFile = new File(experience.getFileExperiencePath());
                        if(Build.VERSION.SDK_INT>=24){
                            // setFlags runs before the addFlags calls below, so the later flags
                            // are added on top of the read grant rather than replacing it.
                            videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            videoIntent.setDataAndType(
                                    FileProvider.getUriForFile(context,
                                            context.getPackageName() + ".provider",
                                            videoFile),
                                    "video/*");
                        }else{
                            videoIntent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                        }
                        videoIntent.setAction(android.content.Intent.ACTION_VIEW);
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(videoIntent);
                    }
                    else{
                        Log.d(TAG, "Video not found");
                    }
                }
                else if (experience.getAction().equals("Audio"))
                {
                    Log.d(TAG, "Handle Audio notification");
                    //Validate if file exists
                    if(Utils.fileExists(experience.getFileExperiencePath())){
                        //Save analytics log
                        ExperienceNotificationHelper.saveAnalyticsLog(
                                context,
                                experience,
                                notificationId,
                                "E"
                        );
                        //Save log to server
                        saveExperienceLog2Server(context);
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(android.content.Intent.ACTION_VIEW);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        File audiofile = new File(experience.getFileExperiencePath());
                        if(Build.VERSION.SDK_INT>=24){
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            viewIntent.setDataAndType(
                                    FileProvider.getUriForFile(context,
                                            context.getPackageName() + ".provider",
                                            audiofile),
                                    "audio/*");
                        }else{
                            viewIntent.setDataAndType(Uri.fromFile(audiofile),"audio/*");
                        }

                        context.startActivity(viewIntent);
                    }
                    else{
                        Log.d(TAG, "Audio not found");
                    }
                }
                else if (experience.getAction().equals("Custom")) {
                    // Custom opens nothing itself; the host app reacts only through the listener
                    // call that follows.
                    Log.d(TAG, "Handle Custom notification");
                    //Save analytics log
                    ExperienceNotificationHelper.saveAnalyticsLog(
                            context,
                            experience,
                            notificationId,
                            "E"
                    );
                    //Save log to server
                    saveExperienceLog2Server(context);
                }

                // Runs for every found experience whatever branch ran, even when a file was
                // missing; the value held in the static Hoopalistener field is set as the listener
                // and receives the action, ids, message, campaign id, trigger event, URL,
                // notification id and the experience's string form.
                VelnovoCustomListener listenerVelnovo = new VelnovoCustomListener();
                listenerVelnovo.setCustomObjectListener(VelnovoCustomListener.Hoopalistener);
                listenerVelnovo.startListener(
                        experience.getAction(),
                        experienceId,
                        experience.getMessage(),
                        experience.getCampaign().get_id(),
                        experience.getTriggerEvent(),
                        experience.getUrl(),
                        notificationId,
                        experience.toString()
                );
            }
        }
        catch (Exception e) {
            // Failures such as ActivityNotFoundException from a view intent with no handler are
            // only logged; the broadcast is not retried.
            Log.e(TAG,"Error en handler experience",e);
        }
        finally {
            // Closes the helper when an exception interrupts onReceive before the closeDB call
            // that follows the lookup.
            if(dbUtil != null)
                dbUtil.closeDB();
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
