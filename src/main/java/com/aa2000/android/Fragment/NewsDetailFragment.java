/*
 * Shows one news item, passed as the "news" parcelable argument, as its date, title and HTML body,
 * after setting the toolbar title. The argument must be present, because every field is read from
 * it as soon as the view is created.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.News;
import com.aa2000.android.R;

public class NewsDetailFragment extends BaseFragment
{
	private TextView date;
	private TextView title;
	private TextView body;
	private News news;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_news_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setToolbarTitle(getString(R.string.news));

		date = (TextView) getView().findViewById(R.id.newsDetailDate);
		title = (TextView) getView().findViewById(R.id.newsDetailTitle);
		body = (TextView) getView().findViewById(R.id.newsDetailBody);
		news = (News)getArguments().getParcelable("news");

		// Keeps only the part before the first space, so a date followed by a time shows just the
		// date.
		date.setText(news.getDate().trim().split(" ")[0]);
		title.setText(news.getTitle().trim());
		// The body is parsed as HTML so its markup renders as styled text instead of showing
		// literally.
		body.setText(Html.fromHtml(news.getNews().trim()));
	}
}
