/*
 * Hosts the attendance screen: a pie chart of attendance shares above a tabbed pager of child
 * fragments, plus a button that opens the attendance entry screen. It listens to three kinds of
 * child. Summary callbacks hand over ready totals that are drawn directly. The calendar callback
 * hands over a date string, which triggers a server request whose percentage strings are summed
 * and then charted. Every path draws through setupPieChart, which styles the chart, turns counts
 * into shares in populateChart and sets up the legend.
 */
package com.wellavan.imperialsc.activities.ui.attendence;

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

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.AttendenceActivity;
import com.wellavan.imperialsc.adapter.AttendancePagerAdapter;
import com.wellavan.imperialsc.db.DatabaseHelper;
import com.wellavan.imperialsc.model.AttendanceSummary;
import com.wellavan.imperialsc.model.EntriesResponse;
import com.wellavan.imperialsc.api.ApiClient;
import com.wellavan.imperialsc.api.ImperialApiService;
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
 * Child fragments cast getParentFragment() to these interfaces, so their dates and totals arrive
 * here.
 */
public class AttendenceFragment extends Fragment implements AttendanceFragment.SummaryListener, CalendarFragment.DateSelectionListener, AttendanceListFragment.SummaryListener {
    private FloatingActionButton addButton;
    private Context context;
    private View rootView;
    private PieChart pieChart;
    private TabLayout tabLayout;
    private ViewPager pager;
    private AttendancePagerAdapter pagerAdapter;
    /**
     * Holds the share of each slice drawn so far. Only summarizeAttendance clears it, so charts
     * drawn from listener callbacks append to what is already here.
     */
    private ArrayList<Float> percentages;
    private SessionManager session;
    private ProgressDialog progressDialog;

    /**
     * The first nine characters are the whole string, so all of it is drawn at twice the size. The
     * grey span starts at index 9 and therefore covers nothing.
     */
    private SpannableString buildCenterText() {
        SpannableString spannableString = new SpannableString("2020-2021");
        spannableString.setSpan(new RelativeSizeSpan(2f), 0, 9, 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 9, spannableString.length(), 0);
        return spannableString;
    }

    private void summarizeAttendance(ArrayList<AttendanceSummary> records) {
        // percentages is cleared first, so after a date load it holds only this chart's shares.
        percentages.clear();
        ArrayList<Integer> summary = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // For example, two records with present values "40%" and "35%" give a present total of 75.
        // populateChart then turns the four totals into shares of their sum.
        int present = 0, absent = 0, leave = 0, halfday = 0;
        // Values arrive as percentages such as "40%"; the sign is stripped before summing.
        for (int i = 0; i < records.size(); i++) {
            halfday += Integer.parseInt(records.get(i).getHalfDay().replace("%", ""));
            absent += Integer.parseInt(records.get(i).getAbsent().replace("%", ""));
            present += Integer.parseInt(records.get(i).getPresent().replace("%", ""));
            leave += Integer.parseInt(records.get(i).getLeave().replace("%", ""));
        }
        summary.add(0, present);
        summary.add(1, absent);
        summary.add(2, leave);
        summary.add(3, halfday);
        labels.add(0, "Present");
        labels.add(1, "Absent");
        labels.add(2, "Leave");
        labels.add(3, "Halfday");
        setupPieChart(summary, labels);

    }

    // Shows the loading dialog when hidden, hides it when shown.
    private void toggleLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void loadAttendanceByDate(String date) {
        // Requests attendance in "date" mode for one day. The dialog is shown directly, so the
        // toggle in the success branch hides it.
        progressDialog.show();
        final ImperialApiService attendenceApiService = ApiClient.createRetrofit().create(ImperialApiService.class);
        String school = session.getSchool();
        String admin = session.getAdmin();
        attendenceApiService.getAttendanceAll(session.getUserDetails().get("token"), session.getUserDetails().get("class_id"),
                session.getUserDetails().get("section_id"), school, "date", date, admin).enqueue(new Callback<EntriesResponse>() {
            @Override
            public void onResponse(Call<EntriesResponse> call, Response<EntriesResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            toggleLoading();
                            // The cast needs getResponse to return an ArrayList at runtime. Any
                            // other list type throws ClassCastException, which the catch below
                            // reports.
                            summarizeAttendance((ArrayList<AttendanceSummary>) response.body().getResponse());

                        } else {
                            progressDialog.dismiss();
                            session.handleStatusFailure();
                        }
                    } else {
                        toggleLoading();
                        session.showMessage("SERVER NOT FOUND. PLEASE CONTACT YOUR ADMIN");
                    }
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    session.showMessage("SERVER WENT WRONG. PLEASE CONTACT YOUR ADMIN");
                }


            }

            @Override
            public void onFailure(Call<EntriesResponse> call, Throwable t) {
                toggleLoading();
                session.showMessage("SERVER ERROR. PLEASE CONTACT YOUR ADMIN");
            }
        });
    }

    /**
     * Converts counts to shares of their total. Example: counts 6, 2, 1 and 1 give a total of 10
     * and shares of 60, 20, 10 and 10. If every count is zero, each share is 0.
     */
    private void populateChart(ArrayList<Integer> attendance, ArrayList<String> labels) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        int total = 0;
        for (int i = 0; i < attendance.size(); i++)
            total += attendance.get(i);
        for (int i = 0; i < attendance.size(); i++) {
            // The same share goes into percentages and into the slice, paired with the label at
            // the same index. labels must therefore have at least as many entries as attendance.
            percentages.add(total == 0 ? 0f : (attendance.get(i) * 100f) / total);
            entries.add(new PieEntry((total == 0 ? 0f : (attendance.get(i) * 100f) / total), labels.get(i)));
        }
        final PieDataSet dataSet = new PieDataSet(entries, "Attendence");
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Slice colors come from the rainbow array resource, in order.
        for (int c : ColorTemplate.createColors(context.getResources().getIntArray(R.array.rainbow)))
            colors.add(c);
        dataSet.setColors(colors);
        final PieData data = new PieData(dataSet);
        // Values are formatted as percentages, but drawing of values and slice labels is turned
        // off below, so only the slices and the legend appear.
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize((10f));
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        pieChart.getData().setDrawValues(false);
        pieChart.setDrawSliceText(false);
        pieChart.invalidate();
    }

    private void initViews(View root) {
        tabLayout = root.findViewById(R.id.tab_indicator);
        percentages = new ArrayList<>();
        addButton = root.findViewById(R.id.add_attendence);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the attendance entry screen.
                context.startActivity(new Intent(context, AttendenceActivity.class));
            }
        });
        pager = root.findViewById(R.id.select_attendence_page);
        // The child fragment manager makes this fragment the parent of the pager's pages, which is
        // how those pages find their listener.
        pagerAdapter = new AttendancePagerAdapter(getChildFragmentManager());
        tabLayout.setupWithViewPager(pager);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        session = new SessionManager(context);
        session.getUserDetails();
        new DatabaseHelper(context, null, null, 0);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
    }

    private void setupPieChart(ArrayList<Integer> attendance, ArrayList<String> labels) {
        // The chart is looked up from the stored root view, so this method may run only after
        // onCreateView has set rootView.
        pieChart = rootView.findViewById(R.id.piechart);
        pieChart.getDescription().setEnabled(false);
        final Typeface tf = ResourcesCompat.getFont(context, R.font.bebas);
        pieChart.setCenterTextTypeface(tf);
        pieChart.setCenterText(buildCenterText());
        pieChart.setCenterTextSize(6f);
        pieChart.setCenterTextTypeface(tf);
        pieChart.setEntryLabelColor(context.getResources().getColor(R.color.black));
        pieChart.setHoleRadius(45f);
        pieChart.setTransparentCircleRadius(50f);
        populateChart(attendance, labels);
        final Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setTextColor(context.getResources().getColor(R.color.white));
        legend.setDrawInside(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        rootView = root;
        initViews(root);
        return root;
    }


    @Override
    public void onSummaryChanged(ArrayList<Integer> attendance, ArrayList<String> labels) {
        // Empty totals or labels are ignored, and the chart keeps what it showed before.
        if (attendance.size() != 0 && labels.size() != 0) {
            setupPieChart(attendance, labels);
        }
    }

    @Override
    public void onSummaryReady(ArrayList<Integer> attendance, ArrayList<String> labels) {
        if (attendance.size() != 0 && labels.size() != 0)
            setupPieChart(attendance, labels);
    }

    @Override
    public void onDateSelected(String date) {
        // A null date is ignored. Any other date rebuilds the chart from that day's server data.
        if (date != null) {
            loadAttendanceByDate(date);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
