/*
 * Shows HorizontalItem entries as a horizontal strip of rows, each sized to a fraction of the
 * screen width, with an icon, a name, a top line and an indicator image. The selected index lives
 * in selectedPosition, which onBindViewHolder reads and each row's click handler writes. A click
 * highlights that row with an orange top line and its pressed image, then hands the position, row
 * layout and item to IndicatorListener.drawOnPosition. updateItemAtPosition swaps one entry in the
 * caller's list and rebinds only that row.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.IndicatorListener;
import com.aa2000.android.Model.HorizontalItem;
import com.aa2000.android.R;

import java.util.List;

/**
 * Horizontal strip of items. Binding position 0 clicks that row unless another row is selected, so
 * the first item is selected and reported to the listener without user input.
 */
public class HorizontalItemsAdapter extends RecyclerView.Adapter<HorizontalItemsAdapter.ViewHolder> {

    private List<HorizontalItem> itemList;
    private Context context;
    private IndicatorListener indicatorListener;
    /**
     * Horizontal padding in pixels, converted once from 4dp in the constructor.
     */
    private float padding;
    /**
     * Stays NO_POSITION until the first row click, whether from the user or the automatic click on
     * row 0.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Writes into the same list the caller passed in, so the caller sees the change too; i outside
     * 0..size-1 makes List.set throw before any rebind is requested.
     */
    public void updateItemAtPosition(HorizontalItem newItem, int i){
        itemList.set(i, newItem);
        notifyItemChanged(i);
    }

    public HorizontalItemsAdapter(Context context, List<HorizontalItem> itemList, IndicatorListener indicatorListener) {
        this.itemList = itemList;
        this.context = context;
        this.indicatorListener = indicatorListener;
        // At density 2.0 this gives 8f, which later casts to 8 pixels.
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
    }

    @Override
    public HorizontalItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_horizontal_item, parent, false);
        // On a 1080px-wide screen each row is 240px, so four full rows and half of a fifth fit
        // across.
        itemView.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels/4.5);
        return new HorizontalItemsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HorizontalItemsAdapter.ViewHolder holder, final int position) {
        final HorizontalItem item = itemList.get(position);
        // Moves the indicator down by its drawable's own intrinsic height.
        Drawable drawable = holder.indicator.getDrawable();
        int height = drawable.getIntrinsicHeight();
        holder.indicator.setY(height);
        holder.name.setText(item.getName());
        holder.imageView.setImageResource(item.getImage());
        // The selected row is always drawn orange and visible; any other row shows its line only
        // if the item asks for it.
        if (position == selectedPosition) {
            holder.topLine.setBackgroundResource(R.color.orange);
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(item.getShowLine() ? View.VISIBLE : View.INVISIBLE);
        }
        // The listener captures position and item from this bind.
        holder.mainLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row's views change here; other rows reflect the new selection when
                // they are next bound.
                selectedPosition = position;
                holder.topLine.setBackgroundResource(R.color.orange);
                holder.topLine.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(item.getPressedImage());
                // Runs after the highlight, so the listener receives the row already in its
                // selected state.
                indicatorListener.drawOnPosition(position, holder.mainLinear, item);
            }
        });

        // The first row gets only right padding and the last row only left padding, so neighbours
        // are 8dp apart and the outer edges have none. With one item, the position 0 branch wins.
        // Row 0 is clicked while nothing else is selected, so a rebind keeps the user's choice.
        if(position == 0){
            holder.mainLinear.setPadding(0, 0, (int) padding, 0);
            if (selectedPosition == RecyclerView.NO_POSITION || selectedPosition == position)
                holder.mainLinear.performClick();
        } else if(position == itemList.size()-1){
            // The last row pads only its left side.
            holder.mainLinear.setPadding((int) padding, 0, 0, 0);
        }  else {
            // Middle rows pad both sides, giving 8dp between neighbours.
            holder.mainLinear.setPadding((int) padding, 0, (int) padding, 0);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the row's views once by id so binding does no searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View topLine;
        private ImageView imageView;
        private TextView name;
        private LinearLayout mainLinear;
        private ImageView indicator;

        public ViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.topLine);
            imageView = (ImageView) itemView.findViewById(R.id.itemImage);
            name = (TextView) itemView.findViewById(R.id.itemName);
            mainLinear = (LinearLayout) itemView.findViewById(R.id.mainItemLayout);
            indicator = (ImageView) itemView.findViewById(R.id.indicator);
        }
    }
}
