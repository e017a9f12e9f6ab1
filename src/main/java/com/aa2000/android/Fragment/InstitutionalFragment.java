package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.R;

/**
 * "Institutional" tab of InstitutionalPagerFragment: who runs the airports and what they do.
 */
public class InstitutionalFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_institutional, container, false);
    }
}
