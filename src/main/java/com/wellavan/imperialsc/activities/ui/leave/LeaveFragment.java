/*
 * Inflates the fragment_send layout and hands the new view to initViews before returning it; the
 * fragment keeps no fields of its own.
 */
package com.wellavan.imperialsc.activities.ui.leave;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;

public class LeaveFragment extends Fragment {


    public LeaveFragment() {
        // Required empty public constructor
    }

    private void initViews(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_send, container, false);
        initViews(view);
        return view;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
