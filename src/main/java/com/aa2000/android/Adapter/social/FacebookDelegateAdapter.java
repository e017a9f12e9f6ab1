/*
 * Binds one Facebook post into a SimpleSocialCreateHolder row and handles the actions behind the
 * row's overflow button. onBindHolder fills in the message with highlighted tags, the relative
 * publish date and the profile picture, then wires the button to a four-item dialog. From that
 * dialog the post's comments can open in a dialog backed by a new FacebookCommentAdapter. The
 * message can also be shared through a tweet composer or a plain-text send intent.
 */
package com.aa2000.android.Adapter.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrinex.socialkit.facebookapi.model.Facebook;
import com.obrinex.socialkit.facebookapi.model.FacebookComment;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.List;

public class FacebookDelegateAdapter implements SocialNetworkTimeLineAdapter.DelegateAdapter{

    private Context context;
    /**
     * Built once per post with disk caching, a 500 ms fade-in and exact scaling to the view. The
     * view is reset before loading so a recycled row does not show the previous picture. Images
     * decode as RGB_565, at two bytes per pixel with no alpha.
     */
    private DisplayImageOptions pictureMediaoptions;
    private Facebook data;
    private List<String> patterns;

    public FacebookDelegateAdapter(Context context, Facebook data) {
        this.context = context;
        this.data = data;
        pictureMediaoptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Three regexes: hashtags, @ followed by word characters, and @ followed by a dotted name
        // with an optional slash-separated path.
        patterns = new ArrayList<>();
        patterns.add("#\\w+");
        patterns.add("@\\w+");
        patterns.add("\\@[a-zA-Z0-9\\-.]+(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?");
    }


    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {

        String message = data.getMessage();
        // A post without message empties the row's message (a recycled row keeps the last one).
        if (message != null && !message.equals("")) {
            // The cast assumes the parent hands this binder a holder from
            // SimpleSocialCreateHolder; getItemViewType returning 0 ties it to the creator
            // FacebookAdapter adds first.
            SimpleSocialCreateHolder.SimpleSocialHolder holder = (SimpleSocialCreateHolder.SimpleSocialHolder) viewHolder;
            holder.message.setText(message);
            holder.message.setLinkTextColor(context.getResources().getColor(R.color.social_network_link));
            // The message and the patterns go to Utils.findListOfCoincidences, and its result goes
            // to Utils.changeTextinView together with the link color.
            Utils.changeTextinView (holder.message, Utils.findListOfCoincidences(message, patterns), context.getResources().getColor(R.color.social_network_link));
        } else {
            ((SimpleSocialCreateHolder.SimpleSocialHolder) viewHolder).message.setText(null);
        }

        if  (data.getPublishDate() !=  null) {
            // posted_ago is used as a format string whose single argument is the elapsed time text
            // from Utils.getDateDifference.
            String date = String.format(context.getResources().getString(R.string.posted_ago), Utils.getDateDifference(data.getPublishDate(), context));
            ((SimpleSocialCreateHolder.SimpleSocialHolder) viewHolder).publishDate.setText(date);
        } else {
            ((SimpleSocialCreateHolder.SimpleSocialHolder) viewHolder).publishDate.setText(null);
        }

        // Runs on every bind, whether or not the text fields were filled, using the options built
        // in the constructor.
        ImageLoader.getInstance().displayImage(data.getProfilePicture(), ((SimpleSocialCreateHolder.SimpleSocialHolder) viewHolder).profilePicture, pictureMediaoptions);
        SimpleSocialCreateHolder.SimpleSocialHolder simpleSocialHolder = (SimpleSocialCreateHolder.SimpleSocialHolder) viewHolder;
        // A new listener replaces the old one on each bind, so a recycled row's button acts on the
        // post bound last. The captured message is the value read at the start of this bind.
        simpleSocialHolder.dotsHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(message, data.getUrlMedia(), data.getTypeMedia());
            }
        });

    }

    public void showDialog(String message, String urlMedia, String typeMedia) {

        // Dialog positions 0 to 3 map, in order, to showing comments, sharing on Twitter, sharing
        // on Facebook and cancelling in the switch below. Reordering the labels requires
        // reordering the cases.
        final CharSequence[] items = {"Mostrar comentarios", "Compartir en Twitter", "Compartir en Facebook", "Cancelar"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Elegir una opci\u00f3n");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        showComments(data.getComments());
                        break;
                    case 1:
                        // Passes the message captured at bind time, which may be null or empty.
                        new TweetComposer.Builder(context).text(message).show();
                        break;
                    case 2:
                        shareFacebook();
                        break;
                    case 3:
                        dialog.dismiss();
                        break;

                }
            }
        });
        builder.show();
    }

    public void showComments(ArrayList<FacebookComment> comments) {
        // Comments are shown only when there is at least one; a null or empty list shows a short
        // toast instead.
        if (comments != null && comments.size() != 0) {
            AlertDialogComments alertDialogComments = new AlertDialogComments(context);
            FacebookCommentAdapter adapter =  new FacebookCommentAdapter(context, comments);
            // show() must run before setAdapter, because the dialog's recyclerView field is looked
            // up only inside show() and is null before it.
            alertDialogComments.show();
            alertDialogComments.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            alertDialogComments.hideProgress();
        } else {
            Toast.makeText(context,"Este post no tiene comentarios.",Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFacebook() {
        // Sends the post's message as plain text to the activity that handles ACTION_SEND.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, data.getMessage());
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType() {
        // 0 is the index at which FacebookAdapter adds SimpleSocialCreateHolder to its creators.
        return 0;
    }

    /**
     * A comments dialog whose content view is set in show(), so its view fields exist only after
     * show() has run.
     */
    class AlertDialogComments extends AlertDialog {

        private RecyclerView recyclerView;
        private SwipeRefreshLayout swipeRefresh;
        private ProgressBar progress;


        protected AlertDialogComments(Context context) {
            super(context);
            setCancelable(true);
        }

        @Override
        public void show() {
            super.show();
            setContentView(R.layout.fragment_facebook_comment_timeline);
            recyclerView = (RecyclerView) findViewById(R.id.timeline_list);
            progress = (ProgressBar) findViewById(R.id.progress);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) findViewById(R.id.timeline_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
        }

        /**
         * Fades the list in from transparent over 500 ms and hides the spinner. It must follow
         * show(), since both views are looked up there.
         */
        public void hideProgress() {
            swipeRefresh.setAlpha(0f);
            swipeRefresh.setVisibility(View.VISIBLE);
            swipeRefresh.animate().alpha(1f).setDuration(500).setListener(null);;
            progress.setVisibility(View.GONE);
        }
    }

}
