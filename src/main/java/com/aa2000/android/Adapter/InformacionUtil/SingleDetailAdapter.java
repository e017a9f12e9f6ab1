/*
 * Shows detail rows for GlubitsResponse entries: logo, name, HTML location and a block of contact
 * buttons for web, mail, phone and map. Each bind fills the text and image like a list row. It
 * then runs four check methods that show, dim or hide each button and set the holder's
 * hasAnyButton flag, which decides whether the contact block is shown. Web and mail taps start
 * Android intents directly, while call and map taps pass the row position to the optional
 * OnCallClick and OnMapLocationClick callbacks set after construction. The list is copied at
 * construction, and any NullPointerException during a bind is swallowed.
 */
package com.aa2000.android.Adapter.InformacionUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SingleDetailAdapter extends RecyclerView.Adapter<SingleDetailAdapter.SingleDetailCategoryViewHolder> {

    private OnCallClick onCallClick;
    private OnMapLocationClick onMapClick;

    private OnClickListener onClickListener;

    protected Context context;
    private List<GlubitsResponse> categories;

    public SingleDetailAdapter(Context context, List<GlubitsResponse> categories, OnClickListener onClickListener) {
        this.context = context;
        this.categories = new ArrayList<>();
        // Copies the caller's list; a null list throws here, and later edits to the caller's list
        // don't reach the rows.
        this.categories.addAll(categories);

        this.onClickListener = onClickListener;
    }

    public OnMapLocationClick getOnMapClick() {
        return onMapClick;
    }

    /**
     * Click handlers read onMapClick and onCallClick at tap time, not bind time, so a callback set
     * after binding still takes effect.
     */
    public void setOnMapClick(OnMapLocationClick onMapClick) {
        this.onMapClick = onMapClick;
    }

    public OnCallClick getOnCallClick() {
        return onCallClick;
    }

    public void setOnCallClick(OnCallClick onCallClick){
        this.onCallClick = onCallClick;
    }

    @Override
    public SingleDetailCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_detailedcategoryitem_details, viewGroup, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so the OnClickListener given to the constructor must be
                // non-null.
                SingleDetailAdapter.this.onClickListener.onClick(view);
            }
        });
        return new SingleDetailCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleDetailCategoryViewHolder detailCategoryViewHolder, int position) {
        try {
            // The exception is swallowed. If one is thrown inside checkLocationAvailable, for
            // example, web, mail and phone are already set, but the contact block keeps its
            // visibility from the holder's previous bind.
            onCategoryItem(detailCategoryViewHolder, position);
        } catch (NullPointerException e){

        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void onCategoryItem(SingleDetailCategoryViewHolder categoryViewHolder, int position) throws NullPointerException {
        GlubitsResponse category = categories.get(position);

        // Same logo rule as the list rows: null, empty or one fixed URL hides the image; here the
        // view is made visible before Picasso starts loading.
        if(category.getImageLogo() != null && category.getImageLogo().length() > 0 && !category.getImageLogo().equals("http://dev.backend.example/api-backend/media/img/no_imagen.png")){
            categoryViewHolder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(category.getImageLogo())
                    .placeholder(category.getDefaultImage())
                    .error(category.getDefaultImage())
                    .into(categoryViewHolder.imageView);
        }else{
            categoryViewHolder.imageView.setVisibility(View.GONE);
        }

        categoryViewHolder.textViewName.setText(category.getName());

        if(category.getLocation() != null && !category.getLocation().isEmpty()){
            categoryViewHolder.textViewLocation.setText(Html.fromHtml(category.getLocation()));
            categoryViewHolder.textViewLocation.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.textViewLocation.setVisibility(View.GONE);
        }

        // Each check sets hasAnyButton when its button is usable. The contact block is hidden only
        // if none did. The flag is cleared before the checks on every bind.
        categoryViewHolder.setHasAnyButton(false);
        checkWebAvailable(categoryViewHolder, category);
        checkMailAvailable(categoryViewHolder, category);
        checkPhoneAvailable(categoryViewHolder, position, category);
        checkLocationAvailable(categoryViewHolder, position);
        if (!categoryViewHolder.getHasAnyButton()){
            categoryViewHolder.contactLayout.setVisibility(View.GONE);
        } else {
            categoryViewHolder.contactLayout.setVisibility(View.VISIBLE);
        }
    }

    private void checkPhoneAvailable(SingleDetailCategoryViewHolder categoryViewHolder, final int position, GlubitsResponse category) {

        // A phone counts only if non-empty and, after trimming, free of "--": "--" and "11--22"
        // fail, while "4480 1234" passes.
        boolean isAvailable = category.getPhone() != null && !category.getPhone().isEmpty() && !category.getPhone().trim().contains("--");

        if (isAvailable) {
            categoryViewHolder.setHasAnyButton(true);
            categoryViewHolder.callLinear.setVisibility(View.VISIBLE);
            // The listener keeps the bind-time position; with no OnCallClick set, a tap does
            // nothing.
            categoryViewHolder.callLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCallClick != null) {
                        onCallClick.onCallClick(position);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's slot, so the other contact buttons
            // keep their places in the block.
            categoryViewHolder.callLinear.setVisibility(View.INVISIBLE);
        }
    }

    private void checkMailAvailable(SingleDetailCategoryViewHolder categoryViewHolder, final GlubitsResponse category) {

        // Same rule as the phone: a mail that is null, empty or contains "--" after trimming
        // counts as no mail.
        boolean isAvailable = category.getMail() != null && !category.getMail().isEmpty() && !category.getMail().trim().contains("--");

        if (isAvailable) {
            categoryViewHolder.setHasAnyButton(true);
            categoryViewHolder.mailLinear.setVisibility(View.VISIBLE);
            // Enabled state and full alpha are restored explicitly because a recycled holder may
            // have been disabled and dimmed to 0.5 by the else branch.
            categoryViewHolder.mailLinear.setEnabled(true);
            Utils.setAlphaForView(categoryViewHolder.mailLinear, 1f);
            categoryViewHolder.mailLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that take that type;
                        // the address goes in EXTRA_EMAIL as a one-element array, as that extra
                        // expects.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{category.getMail()});
                        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                        // which isn't set, so context should be an Activity;
                        // ActivityNotFoundException is caught and ignored.
                        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {

                    }
                }
            });
        } else {
            categoryViewHolder.mailLinear.setVisibility(View.INVISIBLE);
            // The empty listener replaces the sending one a recycled holder may carry, so this
            // button can't send to the previous entry's address.
            categoryViewHolder.mailLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            categoryViewHolder.mailLinear.setEnabled(false);
            categoryViewHolder.mailLinear.setPressed(false);
            categoryViewHolder.mailLinear.setFocusable(false);
            Utils.setAlphaForView(categoryViewHolder.mailLinear, 0.5f);
        }
    }

    private void checkLocationAvailable(SingleDetailCategoryViewHolder categoryViewHolder, final Integer position) {

        // Availability comes from the current airport, not the entry, so every row shows or hides
        // the map button alike; the service is queried on every bind.
        boolean isAvailable = MobileAirportsService.getInstance(context).getCurrentAirport().hasPlacesData();

        if (isAvailable) {
            categoryViewHolder.setHasAnyButton(true);
            categoryViewHolder.mapLinear.setVisibility(View.VISIBLE);
            categoryViewHolder.mapLinear.setEnabled(true);
            Utils.setAlphaForView(categoryViewHolder.mapLinear, 1f);
            categoryViewHolder.mapLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns quietly when no OnMapLocationClick has been set; otherwise passes
                    // the bind-time position.
                    if (onMapClick == null) {
                        return;
                    }
                    onMapClick.onMapLocationClick(position);
                }
            });
        } else {
            categoryViewHolder.mapLinear.setVisibility(View.INVISIBLE);
            categoryViewHolder.mapLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            categoryViewHolder.mapLinear.setEnabled(false);
            categoryViewHolder.mapLinear.setPressed(false);
            categoryViewHolder.mapLinear.setFocusable(false);
            Utils.setAlphaForView(categoryViewHolder.mapLinear, 0.5f);
        }
    }

    private void checkWebAvailable(SingleDetailCategoryViewHolder categoryViewHolder, final GlubitsResponse category) {

        // Same rule as phone and mail, applied to getWebPage.
        boolean isAvailable = category.getWebPage() != null && !category.getWebPage().isEmpty() && !category.getWebPage().trim().contains("--");

        if (isAvailable) {
            categoryViewHolder.setHasAnyButton(true);
            categoryViewHolder.webLinear.setVisibility(View.VISIBLE);
            categoryViewHolder.webLinear.setEnabled(true);
            Utils.setAlphaForView(categoryViewHolder.webLinear, 1f);
            categoryViewHolder.webLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = category.getWebPage();
                        if (!url.contains("http")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.e("dialing-example", "Call failed", ex);
                    }
                }
            });
        } else {
            categoryViewHolder.webLinear.setVisibility(View.INVISIBLE);
            categoryViewHolder.webLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = category.getWebPage();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
            categoryViewHolder.webLinear.setEnabled(false);
            categoryViewHolder.webLinear.setPressed(false);
            categoryViewHolder.webLinear.setFocusable(false);
            Utils.setAlphaForView(categoryViewHolder.webLinear, 0.5f);
        }
    }

    @Override
    public long getItemId(int v){
        // The position is the id, as in the list adapter.
        return v;
    }

    /**
     * Looks up every view once per inflated row; the check methods then set each contact button's
     * visibility again on every bind.
     */
    protected class SingleDetailCategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textViewName;
        TextView textViewLocation;
        LinearLayout contactLayout;
        ImageView callLinear;
        ImageView webLinear;
        ImageView mailLinear;
        ImageView mapLinear;

        /**
         * This starts false for each new holder, is cleared at the start of each bind and is set
         * by the check methods during binding.
         */
        private Boolean hasAnyButton = false;

        public SingleDetailCategoryViewHolder(View categoryItemView) {
            super(categoryItemView);

            imageView = (ImageView) categoryItemView.findViewById(R.id.detailed_category_image);
            textViewName = (TextView) categoryItemView.findViewById(R.id.detailed_category_name);
            textViewLocation = (TextView) categoryItemView.findViewById(R.id.detailed_category_location_info);
            contactLayout = (LinearLayout) categoryItemView.findViewById(R.id.contactLayout);
            callLinear = (ImageView) categoryItemView.findViewById(R.id.callButton);

            webLinear = (ImageView) categoryItemView.findViewById(R.id.webButton);
            mailLinear = (ImageView) categoryItemView.findViewById(R.id.mailButton);
            mapLinear = (ImageView) categoryItemView.findViewById(R.id.mapButton);
        }

        /**
         * Returns the boxed flag; setting it to null would make the check in onCategoryItem throw
         * NullPointerException on unboxing, which the bind catch swallows.
         */
        public Boolean getHasAnyButton() {
            return hasAnyButton;
        }

        public void setHasAnyButton(Boolean hasAnyButton) {
            this.hasAnyButton = hasAnyButton;
        }
    }

    /**
     * Receives the bind-time position of a row whose call button was tapped.
     */
    public interface OnCallClick{
        void onCallClick(int position);
    }
    /**
     * Receives the bind-time position of a row whose map button was tapped.
     */
    public interface OnMapLocationClick{
        void onMapLocationClick(int position);
    }
}
