/*
 * Shows News entries as rows holding a date, a title and HTML-formatted body text. The click
 * listener is attached once, when each row view is created, and passes only the clicked view. The
 * caller therefore has to work out which news item was clicked, for example through the
 * RecyclerView. Binding reads the list by position on every call, so changes to the caller's list
 * appear after notify calls.
 */
package com.aa2000.android.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.News;
import com.aa2000.android.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private List<News> newsList;
    private OnClickListener onClickListener;

    public NewsAdapter(List<News> newsList, OnClickListener onClickListener) {
        this.newsList = newsList;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_news, parent, false);
        // Attached at creation rather than at bind, so one listener serves the view through every
        // recycling.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {
        // Keeps only the text before the first space, so a date followed by a time shows the date
        // alone; a value without a space shows whole.
        holder.dateText.setText(newsList.get(position).getDate().split(" ")[0]);
        holder.titleText.setText(newsList.get(position).getTitle());
        // The news body is parsed as HTML, so its tags become styling and never show as text.
        holder.subtitleText.setText(Html.fromHtml(newsList.get(position).getNews()));
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }


    /**
     * Inner rather than static, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView titleText;
        private TextView subtitleText;

        public ViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.newsDate);
            titleText = (TextView) itemView.findViewById(R.id.newsTitle);
            subtitleText = (TextView) itemView.findViewById(R.id.newsSubtitle);
        }
    }
}
