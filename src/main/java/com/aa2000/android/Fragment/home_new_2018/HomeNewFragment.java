/*
 * Inflates the fragment_home_new layout as this fragment's view and keeps no state of its own.
 */
package com.aa2000.android.Fragment.home_new_2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.R;

public class HomeNewFragment extends Fragment {

    /*************************************************************************/
    /* Override Methods                                                      */
    /*************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give it a parent too early.
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

}
