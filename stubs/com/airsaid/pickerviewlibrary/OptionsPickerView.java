/*
 * Stand-in for the pickerview library's OptionsPickerView, which no registry here serves.
 * Written from Fragment1's calls: a dialog with a title, a wheel of the items and a confirm button.
 */
package com.airsaid.pickerviewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.listener.OnDismissListener;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final NumberPicker wheel;
    private OnOptionsSelectListener onOptionsSelectListener;
    private OnDismissListener onDismissListener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(32, 24, 32, 8);
        root.addView(titleView);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionsSelectListener != null) {
                    // Only one wheel exists here, so the second and third options are always 0;
                    // the library's picker can also show linked second and third wheels.
                    onOptionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0);
                }
                dialog.dismiss();
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
    }

    public void setPicker(ArrayList<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, texts.length - 1));
        wheel.setDisplayedValues(texts);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option) {
        wheel.setValue(option);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        onOptionsSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
