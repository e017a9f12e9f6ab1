/*
 * Binds one Instagram post into a media row and offers actions on it through a dialog. The
 * constructor builds two image-loading option sets once: rounded corners for the profile picture,
 * and a fade-in for the media image. onBindHolder fills the holder from the single item given to
 * the constructor and ignores the position argument. Its overflow button calls showDialog, whose
 * chosen index runs one of the share, save, comments or open methods below, each reading the same
 * stored item.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.aa2000.android.R;
import com.aa2000.android.Util.SaveImage;
import com.aa2000.android.Util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrinex.socialkit.instagramapi.instagram.InstagramApi;
import com.obrinex.socialkit.instagramapi.model.Instagram;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;

public class InstagramDelegateAdapter implements SocialNetworkTimeLineAdapter.DelegateAdapter{

    private Context context;
    private Instagram data;
    /**
     * Options for the avatar: a 50 px corner radius, disk caching, and RGB_565 at 2 bytes per
     * pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions pictureProfileoptions;
    private DisplayImageOptions pictureMediaoptions;

    public InstagramDelegateAdapter (Context context, Instagram data){
        this.context = context;
        this.data = data;
        // resetViewBeforeLoading clears a recycled view's old picture before the new one arrives.
        pictureProfileoptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same settings as the avatar, except the media image fades in over 500 ms instead of
        // being rounded.
        pictureMediaoptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onBindHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast requires a holder made by MediaSocialCreateHolder. Any other holder type throws
        // ClassCastException.
        final MediaSocialCreateHolder.MediaSocialHolder mediaHolder = (MediaSocialCreateHolder.MediaSocialHolder) holder;
        mediaHolder.username.setText(data.getUsername());
        mediaHolder.username.setTextColor(context.getResources().getColor(R.color.instagram_text));
        String postedAgo;
        // With no publish date the text is cleared, so a recycled holder shows no earlier date.
        if(data.getPublishDate() != null){
            // The posted_ago resource is a format string. Its placeholder receives the relative
            // text built by Utils.getDateDifference.
            postedAgo = String.format(context.getResources().getString(R.string.posted_ago), Utils.getDateDifference(data.getPublishDate(), context));
            mediaHolder.publishDate.setText(postedAgo);
        } else {
            mediaHolder.publishDate.setText(null);
        }
        ImageLoader.getInstance().displayImage(data.getProfilePicture(), mediaHolder.pictureProfile, pictureProfileoptions);
        // The media is a square spanning the screen width minus the margin on both sides. For
        // example, a 1080 px screen with a 16 px margin gives 1080 - 32 = 1048, so the image is
        // 1048 x 1048.
        int mediaDimension = context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimensionPixelOffset(R.dimen.adapter_media_margin)*2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mediaDimension, mediaDimension*1);
        params.addRule(RelativeLayout.BELOW, R.id.test);
        mediaHolder.mediaPicture.setLayoutParams(params);
        // The progress bar shows while the media image loads and hides on success or failure. On
        // cancellation the bar is left as it was.
        ImageLoader.getInstance().displayImage(data.getStandardImage(), mediaHolder.mediaPicture, pictureMediaoptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ((MediaSocialCreateHolder.MediaSocialHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((MediaSocialCreateHolder.MediaSocialHolder) holder).progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((MediaSocialCreateHolder.MediaSocialHolder) holder).progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        mediaHolder.tags.setText(data.getTags());
        mediaHolder.tags.setTextColor(context.getResources().getColor(R.color.instagram_text));

        final String imageStringUrl = data.getStandardImage();
        // The tags are read back from the TextView, so the dialog receives the text as displayed.
        final String tags = mediaHolder.tags.getText().toString();
        // The listener is replaced on every bind, so a recycled row's button acts on the values
        // captured for its current item.
        mediaHolder.dotsVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(imageStringUrl, tags);
            }
        });

    }

    @Override
    public int getItemViewType() {
        // 0 tells this delegate apart from LoaderDelegateAdapter, which returns 1.
        return 0;
    }


    public void showDialog(final String imageStringUrl, final String tags) {

        // Each label's position is the index the switch below dispatches on. Reordering the labels
        // means renumbering the cases.
        final CharSequence[] items = {"Compartir en Twitter", "Compartir en Facebook" ,"Guardar Imagen", "Mostrar comentarios" ,"Mostrar en Instagram", "Cancelar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Elegir una opción");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        shareTwitter(imageStringUrl,tags);
                        break;
                    case 1:
                        shareFacebook();
                        break;
                    case 2:
                        saveImage(imageStringUrl);
                        break;
                    case 3:
                        showComments();
                        break;
                    case 4:
                        openInInstagram();
                        break;
                    case 5:
                        dialog.dismiss();
                        break;
                }
            }
        });

        builder.show();

    }

    public void shareFacebook(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the tags, a space, then the image URL.
        intent.putExtra(Intent.EXTRA_TEXT, data.getTags() + " " + data.getStandardImage());
        context.startActivity(intent);
    }

    /**
     * Opens the composer once the save has finished, because it needs a local file to attach.
     */
    public void shareTwitter(String imageStringUrl, String tags){
        // The Twitter composer can only attach a local file, so the image is saved first.
        // onPostExecute receives the saved File, or null if saving failed.
        new SaveImage(context, imageStringUrl, false) {
            @Override
            protected void onPostExecute(File file_image) {
                // Calling super keeps SaveImage's own post-execution handling before the composer
                // opens.
                super.onPostExecute(file_image);
                // The image could not be saved, so there is nothing to attach
                if (file_image == null) {
                    return;
                }

                TweetComposer.Builder builder = new TweetComposer.Builder(context)
                        .text(tags)
                        .image(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file_image));
                builder.show();
            }
        }.execute();
    }

    /**
     * The photo's comments in the dialog of a Facebook post's comments, or its toast when there are none.
     */
    public void showComments(){
        new FacebookDelegateAdapter(context, null).showComments(data.getComments());
    }
    public void openInInstagram(){
        // appendPath adds the username as one encoded path segment after the base URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InstagramApi.baseUrl).buildUpon().appendPath(data.getUsername()).build()));
    }

    public void saveImage(String url){
        // Unlike shareTwitter, nothing follows the save, so the task runs without a result
        // callback.
        new SaveImage(context, url, true).execute();
    }

}
