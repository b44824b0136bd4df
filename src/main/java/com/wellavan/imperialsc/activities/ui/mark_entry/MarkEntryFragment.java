/*
 * Binds a MarkEntryAdapter, built from the Context saved in onAttach, to the result_list ListView
 * of the inflated fragment_result_layout.
 */
package com.wellavan.imperialsc.activities.ui.mark_entry;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.MarkEntryAdapter;

public class MarkEntryFragment extends Fragment {

    private Context context;
    private ListView resultList;
    private MarkEntryAdapter adapter;

    /**
     * The adapter gets only the Context, so any rows it shows come from inside MarkEntryAdapter;
     * onAttach must have run first or context would still be null.
     */
    private void initViews(View view) {

        resultList = view.findViewById(R.id.result_list);
        adapter = new MarkEntryAdapter(context);
        resultList.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_result_layout, container, false);
        initViews(view);
        return view;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
