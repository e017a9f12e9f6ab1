/*
 * A RecyclerView adapter that reports zero items and creates no holders, so a list using it stays
 * empty. Its inner holder looks up date, title and subtitle views by the news-row ids.
 */
package com.aa2000.android.Adapter.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.R;

public class InstagramTableAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null. With getItemCount at 0 the list never requests a holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class InstagramViewHolder extends RecyclerView.ViewHolder{

        private TextView dateText;
        private TextView titleText;
        private TextView subtitleText;

        public InstagramViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.newsDate);
            titleText = (TextView) itemView.findViewById(R.id.newsTitle);
            subtitleText = (TextView) itemView.findViewById(R.id.newsSubtitle);
        }
    }
}
