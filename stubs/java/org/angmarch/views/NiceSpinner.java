// Stand-in for NiceSpinner (org.angmarch.views): a text view showing the selected item; a tap
// opens a plain list dialog of the items, and choosing one selects it and tells the listener.
// Written from the app's callers.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<Object> mItems = new ArrayList<>();
    private int mSelectedIndex = -1;
    private SpinnerTextFormatter mSpinnerTextFormatter;
    private SpinnerTextFormatter mSelectedTextFormatter;
    private OnSpinnerItemSelectedListener mOnSpinnerItemSelectedListener;

    public interface SpinnerTextFormatter {
        Spannable format(Object item);
    }

    public interface OnSpinnerItemSelectedListener {
        void onItemSelected(NiceSpinner parent, View view, int position, long id);
    }

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> showDropDown());
    }

    public void setSpinnerTextFormatter(SpinnerTextFormatter formatter) {
        mSpinnerTextFormatter = formatter;
    }

    public void setSelectedTextFormatter(SpinnerTextFormatter formatter) {
        mSelectedTextFormatter = formatter;
        showSelected();
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mOnSpinnerItemSelectedListener = listener;
    }

    /** Replaces the items and selects the first one; the listener is not told. */
    public <T> void attachDataSource(List<T> list) {
        mItems.clear();
        mItems.addAll(list);
        mSelectedIndex = mItems.isEmpty() ? -1 : 0;
        showSelected();
    }

    public Object getSelectedItem() {
        return mSelectedIndex < 0 ? null : mItems.get(mSelectedIndex);
    }

    private void showSelected() {
        Object item = getSelectedItem();
        setText(item == null ? "" : format(mSelectedTextFormatter, item));
    }

    private CharSequence format(SpinnerTextFormatter formatter, Object item) {
        return formatter != null ? formatter.format(item) : String.valueOf(item);
    }

    /**
     * This opens a dialog listing every item. The library's NiceSpinner drops a popup list down
     * under the view instead, and leaves the selected item out of it.
     */
    private void showDropDown() {
        if (mItems.isEmpty()) {
            return;
        }
        CharSequence[] labels = new CharSequence[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format(mSpinnerTextFormatter, mItems.get(i));
        }
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setItems(labels, null).create();
        ListView list = dialog.getListView();
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            dialog.dismiss();
            mSelectedIndex = position;
            showSelected();
            if (mOnSpinnerItemSelectedListener != null) {
                mOnSpinnerItemSelectedListener.onItemSelected(this, view, position, id);
            }
        });
        dialog.show();
    }
}
