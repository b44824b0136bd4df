/*
 * Shows one list screen by inflating fragment_home_event and binding a HomeworkAdapter, built from
 * the Context saved in onAttach, to its ListView.
 */
package com.wellavan.imperialsc.activities.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.HomeworkAdapter;

public class HomeFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initListView can
     * already use it.
     */
    private Context context;
    private ListView listView;
    private HomeworkAdapter adapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Must get the freshly inflated view. The adapter is given only the Context, so whatever rows
     * appear come from HomeworkAdapter itself.
     */
    private void initListView(View view) {

        listView = view.findViewById(R.id.listview_homework);
        adapter = new HomeworkAdapter(context);
        listView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_event, container, false);
        initListView(view);

        return view;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
