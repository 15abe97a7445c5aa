package com.allen.ccb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.allen.ccb.R;

/**
 * A confirmation dialog built in steps: title, message, a choice list and an input line (each with
 * an icon), and two buttons. Each button runs its listener and closes the dialog.
 */
public class CustomAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle, tvMsg, btnNeg, btnPos;
    private LinearLayout llSpinner, llMore;
    private ImageView ivSpinner, ivMore;
    private Spinner spinner;
    private EditText etMore;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMsg = view.findViewById(R.id.tv_msg);
        llSpinner = view.findViewById(R.id.ll_spinner);
        ivSpinner = view.findViewById(R.id.iv_spinner);
        spinner = view.findViewById(R.id.spinner);
        llMore = view.findViewById(R.id.ll_more);
        ivMore = view.findViewById(R.id.iv_more);
        etMore = view.findViewById(R.id.et_more);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setSpinneData(String[] items) {
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items));
        llSpinner.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setImageSpinner(int resId) {
        ivSpinner.setImageResource(resId);
        return this;
    }

    public CustomAlertDialog setEditMore(String hint) {
        etMore.setHint(hint);
        llMore.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setImageMore(int resId) {
        ivMore.setImageResource(resId);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btnNeg, text, listener);
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btnPos, text, listener);
    }

    private CustomAlertDialog setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public String getSpinnerChoice() {
        Object item = spinner.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public String getMore() {
        return etMore.getText().toString().trim();
    }

    public void show() {
        dialog.show();
    }
}
