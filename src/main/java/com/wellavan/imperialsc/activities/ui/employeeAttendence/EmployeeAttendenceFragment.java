/*
 * Draws an attendance pie chart above a tabbed ViewPager of child fragments, and the children feed
 * it data through three listener interfaces. A date picked in CalendarAttendenceFragment leads to
 * loadAttendence, which fetches date-mode records and has computeCounts sum their percentage
 * strings into four totals. Count updates from the list and totals children go straight to
 * setupChart. setupChart styles the chart found in rootView, and populatePieData turns the totals
 * into percentage slices. The context from onAttach and rootView from onCreateView must both be
 * set before any callback draws.
 */
package com.wellavan.imperialsc.activities.ui.employeeAttendence;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.adapter.EmployeeAttendancePagerAdapter;
import com.wellavan.imperialsc.activities.EmployeeAttendenceActivity;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.EmployeeAttendance;
import com.wellavan.imperialsc.model.ResultsResponse;
import com.wellavan.imperialsc.service.SessionManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Implementing these interfaces is what lets the child fragments' casts of getParentFragment()
 * succeed.
 */
public class EmployeeAttendenceFragment extends Fragment implements
        EmployeeAttendanceFragment.TotalsListener,
        CalendarAttendenceFragment.DateSelectListener, EmployeeAttendenceListFragment.AttendenceCountsListener {

    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton addButton;
    private EmployeeAttendancePagerAdapter pagerAdapter;

    private View rootView;
    private PieChart pieChart;
    /**
     * Receives one share per slice each time populatePieData runs; computeCounts empties it first.
     */
    private ArrayList<Float> percentages;
    private Context context;

    private SpannableString createCenterText() {
        SpannableString s = new SpannableString("2020-2021");
        // Doubles the size of all nine characters of the label.
        s.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 9, s.length(), 0);
        return s;
    }

    /**
     * Sums each percentage field over all records after removing "%". For example, present values
     * "40%" and "35%" give present = 75. A null field or non-integer text such as "12.5%" throws here,
     * and the catch in onResponse handles it.
     */
    private void computeCounts(ArrayList<EmployeeAttendance> data) {
        percentages.clear();
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int present = 0, absent = 0, leave = 0, halfday = 0;

        for (int i = 0; i < data.size(); i++) {
            halfday += Integer.parseInt(data.get(i).getHalfDay().replace("%", ""));
            absent += Integer.parseInt(data.get(i).getAbsent().replace("%", ""));
            present += Integer.parseInt(data.get(i).getPresent().replace("%", ""));
            leave += Integer.parseInt(data.get(i).getLeave().replace("%", ""));
        }

        // Fixed order Present, Absent, Leave, Halfday; populatePieData pairs values with labels by
        // index, so the two lists must stay aligned.
        values.add(0, present);
        values.add(1, absent);
        values.add(2, leave);
        values.add(3, halfday);

        labels.add(0, "Present");
        labels.add(1, "Absent");
        labels.add(2, "Leave");
        labels.add(3, "Halfday");
        setupChart(values, labels);
    }


    /**
     * Flips visibility rather than setting it, so each call has to be paired with one in the
     * opposite direction.
     */
    private void toggleProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Shows the dialog outright, then sends the token, school id, chosen date, the mode "date" and
     * the college code.
     */
    private void loadAttendence(String date) {
        progressDialog.show();
        ImperialApiService imperialApiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String schoolId = sessionManager.getSchoolId();
        String sessionId = sessionManager.getCollegeCode();
        // This screen passes "date" where the list fragment passes "all_emp" for the same
        // endpoint.
        imperialApiService.getEmployeeAttendanceAll(sessionManager.getUserDetails().get("token"), schoolId, date, "date", sessionId).enqueue(new Callback<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                try {
                    if (null != response.body()) {
                        if (response.body().getStatus()) {
                            toggleProgress();
                            // The cast requires the response list to be an ArrayList; a failure
                            // here or a parse error in computeCounts reaches the catch below.
                            computeCounts((ArrayList<EmployeeAttendance>) response.body().getResponse());
                        } else {
                            // Dismissed directly rather than toggled, so a failure status always
                            // closes the dialog.
                            progressDialog.dismiss();
                            sessionManager.showFailure();
                        }
                    } else {
                        toggleProgress();
                        sessionManager.showError("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    sessionManager.showError("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                toggleProgress();
                sessionManager.showError("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Turns counts into percentage shares of their sum. For example, 6, 2, 1, 1 gives a total of
     * 10 and shares of 60, 20, 10 and 10. If every count is 0, each share is 0.
     */
    private void populatePieData(ArrayList<Integer> values, ArrayList<String> labels) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        int total = 0;
        for (int x = 0; x < values.size(); x++) {
            total += values.get(x);
        }
        for (int i = 0; i < values.size(); i++) {
            // Each share is computed once for percentages and once for the entry; the zero-total
            // guard avoids a 0/0 NaN share.
            percentages.add(total == 0 ? 0f : (values.get(i) * 100f) / total);
            // Labels are read by index, so labels needs at least as many items as values.
            entries.add(new PieEntry(total == 0 ? 0f : values.get(i) * 100f / total, labels.get(i)));
        }
        PieDataSet pieDataSet = new PieDataSet(entries, "Attendence");
        // Slices show no numbers; the legend configured in setupChart names them instead.
        pieDataSet.setDrawValues(false);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));

        ArrayList<Integer> colors = new ArrayList<>();
        // Slice colours come from the rainbow array resource and are copied into a List, because
        // setColors takes one.
        for (int color: ColorTemplate.createColors(context.getResources().getIntArray(R.array.rainbow))) {
            colors.add(color);
        }

        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.BLACK);
        pieChart.setData(pieData);
        pieChart.getData().setDrawValues(false);
        pieChart.setDrawSliceText(false);
        // Forces a redraw with the newly set data.
        pieChart.invalidate();
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_indicator);
        percentages = new ArrayList<>();

        addButton = view.findViewById(R.id.add_attendence);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EmployeeAttendenceActivity.class));
            }
        });

        viewPager = view.findViewById(R.id.select_attendence_page);
        // The child fragment manager makes the pages children of this fragment, which is what
        // their getParentFragment() calls rely on.
        pagerAdapter = new EmployeeAttendancePagerAdapter(getChildFragmentManager());

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so its listener stays attached.
        viewPager.setOffscreenPageLimit(1);

        sessionManager = new SessionManager(context);
        sessionManager.getUserDetails();
        new DatabaseHelper(context, null, null, 0);

        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

    }

    /**
     * Looks the chart up through rootView on every call, so it only works after onCreateView. It
     * reapplies the styling, fills the data, then sets up the legend.
     */
    private void setupChart(ArrayList<Integer> values, ArrayList<String> labels) {
        pieChart = rootView.findViewById(R.id.piechart);
        pieChart.getDescription().setEnabled(false);
        Typeface mFont = ResourcesCompat.getFont(context, R.font.bebas);
        pieChart.setCenterTextTypeface(mFont);
        pieChart.setCenterText(createCenterText());
        pieChart.setCenterTextSize(6f);
        pieChart.setCenterTextTypeface(mFont);
        pieChart.setEntryLabelColor(context.getResources().getColor(R.color.black));
        pieChart.setHoleRadius(45f);
        // A transparent ring 5 units wide sits between the hole edge at 45 and the circle at 50.
        pieChart.setTransparentCircleRadius(50f);
        populatePieData(values, labels);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setTextColor(context.getResources().getColor(R.color.white));
        l.setDrawInside(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container,false);
        rootView = view;
        initViews(view);
        return view;
    }

    @Override
    public void onTotalsReady(ArrayList<Integer> values, ArrayList<String> labels) {
        // Empty lists are ignored, so a child reporting nothing leaves the current chart as it is.
        if (values.size() != 0 && labels.size() != 0) {
            setupChart(values, labels);
        }
    }

    @Override
    public void onCountsChanged(ArrayList<Integer> values, ArrayList<String> labels) {
        if (values.size() != 0 && labels.size() != 0) {
            setupChart(values, labels);
        }
    }

    @Override
    public void onDateSelected(String date) {
        // A null date is ignored, so no request goes out.
        if (null != date) {
            loadAttendence(date);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
