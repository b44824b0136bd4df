/*
 * Shows a list of day-wise subjects: the view is inflated and its list view gets a
 * DayWiseSubjectAdapter built from the host context. Nothing is fetched here, so the rows come
 * from the adapter alone.
 */
package com.wellavan.imperialsc.activities.ui.examination;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.DayWiseSubjectAdapter;

public class ExaminationFragment extends Fragment {

    /**
     * Saved in onAttach, which runs before onCreateView, so initViews can pass it to the adapter.
     */
    private Context context;
    private ListView subjectList;
    private DayWiseSubjectAdapter dayWiseAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        subjectList = view.findViewById(R.id.day_wise_subject_list);
        dayWiseAdapter = new DayWiseSubjectAdapter(context);
        subjectList.setAdapter(dayWiseAdapter);
    }
}
