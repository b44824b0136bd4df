/*
 * Shows a list whose rows come from a ResultAdapter built on the host context. The fragment only
 * inflates its layout and wires that adapter to the list. onAttach stores the context before
 * onCreateView runs, as the fragment lifecycle orders them.
 */
package com.wellavan.imperialsc.activities.ui.result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.ResultAdapter;

public class ResultFragment extends Fragment {
    private Context context;
    private ListView resultList;
    private ResultAdapter resultAdapter;

    /**
     * Builds the adapter with the context saved in onAttach, so this must only run after the
     * fragment is attached.
     */
    private void initViews(View view) {
        this.resultList = view.findViewById(R.id.result_list);
        this.resultAdapter = new ResultAdapter(context);
        this.resultList.setAdapter(this.resultAdapter);
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_result_layout, container, false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
