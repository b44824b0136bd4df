/*
 * A fragment that is set up with chained setters before it is shown. Each call to onCreateDialog
 * rebuilds the rows and a fresh all-unticked state from the current list. The buttons and back
 * both call the listener, so onSubmit must be called before the dialog is shown. The title size
 * goes to TextView.setTextSize, so it is in sp.
 */
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

/**
 * Stands in for MultiSelectDialog of the Android-Multi-Select-Dialog library (com.abdeveloper.library),
 * which no registry here serves: a dialog of checkable rows. The positive button hands the ids and
 * names of the ticked rows back (refusing a count outside the limits), the negative button and back
 * report a cancel. Picks are kept by row, so rows that share an id stay apart.
 */
public class MultiSelectDialog extends AppCompatDialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title, positiveText = "Done", negativeText = "Cancel";
    private float titleSize = 20;
    private int minSelectionLimit = 1, maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> list = new ArrayList<>();
    private SubmitCallbackListener listener;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelectionLimit) {
        this.maxSelectionLimit = maxSelectionLimit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        this.list = list;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.get(i).name;
        boolean[] checked = new boolean[names.length];
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        titleView.setPadding(48, 32, 48, 16);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> listener.onCancel())
                .create();
        // set here rather than in the builder, so that a refused pick leaves the dialog open
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> picked = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    ids.add(list.get(i).id);
                    picked.add(names[i]);
                }
            }
            if (ids.size() < minSelectionLimit || ids.size() > maxSelectionLimit) {
                Toast.makeText(requireContext(), "Select from " + minSelectionLimit + " to " + maxSelectionLimit
                        + " items", Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onSelected(ids, picked, String.join(", ", picked));
            dismiss();
        }));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancel();
    }
}
