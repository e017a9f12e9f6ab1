/*
 * Shows Instagram posts in a vertical pull-to-refresh list, fetched by one call to
 * MobileAirportsService instead of a loader. The first load and each pull to refresh both call
 * loadPosts. Each successful load replaces the adapter with a new InstagramAdapter built from the
 * returned list. An error stops the spinner and shows the message in a toast.
 */
package com.aa2000.android.Fragment.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aa2000.android.Adapter.social.InstagramAdapter;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.obrinex.socialkit.instagramapi.model.Instagram;

import java.util.List;

public class InstagramTableFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refresh;
    protected InstagramAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.instagram_table_fragment,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.instagram_table);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setHasFixedSize(true);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.instagram_refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPosts();
            }
        });
        // Setting the spinner from code does not fire the refresh listener, so the first load is
        // started explicitly after it.
        refresh.setRefreshing(true);
        loadPosts();
    }

    protected void loadPosts() {
        MobileAirportsService.getInstance(getContext()).getInstagramPosts(new OnServiceFinish<Instagram>() {
            @Override
            public void onError(String _text) {
                refresh.setRefreshing(false);
                // The callback can arrive after the fragment is detached, when getContext is null;
                // the toast is then skipped.
                if (getContext() != null) {
                    Toast.makeText(getContext(),_text, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish(List<Instagram> _list) {
                super.onFinish(_list);
                refresh.setRefreshing(false);
                // false goes where InstagramFragment passes hasMore, because this list has no
                // paging.
                adapter = new InstagramAdapter(getContext(),_list,false);
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
