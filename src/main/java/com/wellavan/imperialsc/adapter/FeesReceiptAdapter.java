/*
 * Lists fee receipts with receipt number, duration, date, paid and total fees, and a print icon on
 * each row. Rows reuse a ReceiptHolder kept in the view tag. A tap on the print icon passes that
 * receipt's print value to the FeesPrintListener given at construction, so the host screen decides
 * how printing is done.
 */
package com.wellavan.imperialsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.model.FeeReceipt;

import java.util.ArrayList;

public class FeesReceiptAdapter extends BaseAdapter {

    private ArrayList<FeeReceipt> receipts;
    private FeesPrintListener listener;
    private Context context;

    public FeesReceiptAdapter(Context context, ArrayList<FeeReceipt> receipts, FeesPrintListener listener) {
        this.context = context;
        this.receipts = receipts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Object getItem(int i) {
        return receipts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Callback for the print icon; it receives getPrint() of the tapped receipt, passed through
     * unchanged.
     */
    public interface FeesPrintListener {
        void onPrintRequested(String print);
    }

    //Receipt Holder Class to avoid repeated view lookups
    static class ReceiptHolder {
        protected TextView receiptId, duration, date, paidFees, totalFees;
        protected ImageView printIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        View view = convertView;
        ReceiptHolder receiptHolder;

        if (convertView == null) {
            receiptHolder = new ReceiptHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fees_receipt_adapter_layout, container, false);

            receiptHolder.receiptId = (TextView) view.findViewById(R.id.receipt_id);
            receiptHolder.duration = (TextView) view.findViewById(R.id.duration);
            receiptHolder.date = (TextView) view.findViewById(R.id.date);
            receiptHolder.paidFees = (TextView) view.findViewById(R.id.paid_fees);
            receiptHolder.totalFees = (TextView) view.findViewById(R.id.total_fees);
            receiptHolder.printIcon = (ImageView) view.findViewById(R.id.print_fees);

            //Set the holder to the tag of the view
            view.setTag(receiptHolder);
        } else {
            //Get the holder from the tag of the Outer view
            receiptHolder = (ReceiptHolder) view.getTag();
        }

        try {

            // Null fields become "", so a recycled row never shows values from the receipt it held
            // before.
            receiptHolder.receiptId.setText(receipts.get(position).getReceiptNo() == null ? "" : receipts.get(position).getReceiptNo());

            receiptHolder.duration.setText(receipts.get(position).getDuration() == null ? "" : receipts.get(position).getDuration());

            receiptHolder.date.setText(receipts.get(position).getDate() == null ? "" : receipts.get(position).getDate());

            receiptHolder.paidFees.setText(receipts.get(position).getPaidFees() == null ? "" : receipts.get(position).getPaidFees());

            receiptHolder.totalFees.setText(receipts.get(position).getTotalFees() != null ? receipts.get(position).getTotalFees() : "");

            // A new listener replaces the old one on every bind, so a reused icon reports the
            // receipt now at this position; the receipt is read at tap time from the list as it is
            // then.
            receiptHolder.printIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPrintRequested(receipts.get(position).getPrint());
                }
            });

        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, leaving the row partly filled.
            Log.i("Fees_Error", "Error ----> " + e.getMessage());
        }


        return view;
    }

}
