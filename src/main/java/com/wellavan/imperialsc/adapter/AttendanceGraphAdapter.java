/*
 * Lists monthly attendance summaries, one row per AttendanceSummary, with a colour swatch, the
 * month name and the present, absent, leave and half-day counts. getView reuses rows through a
 * holder kept in the view tag. It paints the swatch with a colour chosen at random from a resource
 * array and shows "-" for any null or empty value. Binding errors are logged, and the row is
 * returned anyway.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.AttendanceSummary;

import java.util.ArrayList;

public class AttendanceGraphAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AttendanceSummary> items;

	public AttendanceGraphAdapter(Context context,
			ArrayList<AttendanceSummary> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Looks up the array resource named "mdcolor_" plus type at run time; type "500", for example,
	 * looks for mdcolor_500. When getIdentifier finds nothing it returns 0, and black is used. The
	 * TypedArray is recycled right after its single read.
	 */
	private int pickRandomColor(String type) {
		int color = Color.BLACK;
		int arrayId = context.getResources().getIdentifier(
				"mdcolor_" + type, "array", context.getApplicationContext().getPackageName());
		if (arrayId != 0) {
			TypedArray colors = context.getResources().obtainTypedArray(arrayId);
			// Math.random() is below 1, so the index runs from 0 to length minus 1.
			int index = (int) (Math.random() * colors.length());
			color = colors.getColor(index, color);
			colors.recycle();
		}
		return color;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Defers to BaseAdapter, which gives type 0 for every row, matching the single view type.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceGraphViewHolder holder = null;
		// A new row gets its child views looked up once and cached in the holder; a recycled row
		// takes its holder back from the tag.
		if (convertView == null) {
			holder = new AttendanceGraphViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.attendence_graph_layout, parent, false);
			holder.color=(TextView)convertView.findViewById(R.id.color);
			holder.month=(TextView)convertView.findViewById(R.id.month);
			holder.present=(TextView)convertView.findViewById(R.id.present);
			holder.absent=(TextView)convertView.findViewById(R.id.absent);
			holder.leave=(TextView)convertView.findViewById(R.id.leave);
			holder.halfLeave=(TextView)convertView.findViewById(R.id.halfleave);
			convertView.setTag(holder);
		} else {
			// view holder pattern
			holder = (AttendanceGraphViewHolder) convertView.getTag();
		}

		try{
			// A new colour is drawn on every bind, so a row's swatch can change each time it
			// scrolls back into view.
			holder.color.setBackgroundColor(pickRandomColor("500"));
			// Each field is shown only when it is non-null and non-empty, so both null and ""
			// display as "-".
			holder.month.setText(items.get(position).getMonthName() != null && !items.get(position).getMonthName().isEmpty() ? items.get(position).getMonthName() : "-");
			holder.present.setText(items.get(position).getPresent() != null && !items.get(position).getPresent().isEmpty() ? items.get(position).getPresent() : "-");
			holder.absent.setText(items.get(position).getAbsent() != null && !items.get(position).getAbsent().isEmpty() ? items.get(position).getAbsent() : "-");
			holder.leave.setText(items.get(position).getLeave() != null && !items.get(position).getLeave().isEmpty() ? items.get(position).getLeave() : "-");
			holder.halfLeave.setText(items.get(position).getHalfDay() != null && !items.get(position).getHalfDay().isEmpty() ? items.get(position).getHalfDay() : "-");

		}catch (Exception e){
			Log.i("ATTENDENCE_ALL", "ERROR "+e.getMessage());
		}
		return convertView;
	}

	/**
	 * View holder pattern
	 */
	static class AttendanceGraphViewHolder {
		protected TextView color;
		protected TextView month;
		protected TextView present;
		protected TextView absent;
		protected TextView leave;
		protected TextView halfLeave;
	}
}
