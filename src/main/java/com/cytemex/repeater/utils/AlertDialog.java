/*
 * Wraps a platform Dialog built from the view_alert_dialog layout. builder() inflates the layout,
 * looks up its views, wires the user-agreement and privacy links and creates the Dialog. Every
 * setter after it writes to those views and returns this for chaining, and show() sizes the window
 * and displays it. Each button runs its listener and then dismisses the dialog.
 */
package com.cytemex.repeater.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cytemex.repeater.PolicyActivity;
import com.cytemex.repeater.PrivacyActivity;
import com.cytemex.repeater.R;
import com.cytemex.repeater.UserClauseActivity;

/**
 * The app's own dialog: title, message, an optional rename field, a line with the user-agreement
 * and privacy-policy links, and up to two buttons. Build it with builder(), then the setters, then
 * show().
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle, txtMsg;
    private View privacyLine;
    private Button btnNeg, btnPos;
    /**
     * Public so callers can reach the rename field directly, for instance to read its text.
     */
    public EditText renameEt;
    /**
     * When false, show() gives the window a fixed 260 dp height.
     */
    private boolean heightWrapContent = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before any setter or show(), since those use the views and the Dialog created here;
     * calling it again builds a new view and Dialog.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtTitle = view.findViewById(R.id.txt_title);
        txtMsg = view.findViewById(R.id.txt_msg);
        renameEt = view.findViewById(R.id.rename_et);
        privacyLine = view.findViewById(R.id.privacy_line);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);
        view.findViewById(R.id.txt_user_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserClauseActivity.class));
            }
        });
        view.findViewById(R.id.txt_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice between PolicyActivity and PrivacyActivity is made on each tap, so a
                // dialog left open switches policy once the date passes.
                context.startActivity(new Intent(context, Utils.isUseNewPolicy() ? PolicyActivity.class : PrivacyActivity.class));
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btnPos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btnNeg, text, listener);
    }

    private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // setButton makes the button visible; a null listener still gives a button that just
        // dismisses.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissed after the listener, so the listener can still read renameEt and the
                // dialog's views.
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setPrivacyAndUserClauseShow(boolean show) {
        privacyLine.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialog hidePrivacyAndUserClause() {
        return setPrivacyAndUserClauseShow(false);
    }

    public AlertDialog setRenameEtShow(boolean show, String text) {
        renameEt.setVisibility(show ? View.VISIBLE : View.GONE);
        // The text is set even when the field is hidden.
        renameEt.setText(text);
        return this;
    }

    public AlertDialog setHeightWrapContent() {
        heightWrapContent = true;
        return this;
    }

    /** The compact form: the height wraps the content and the message starts at the left. */
    public AlertDialog setNewFormat() {
        heightWrapContent = true;
        txtMsg.setGravity(Gravity.START);
        return this;
    }

    public void show() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: with density 2.0 and a 1080 px wide screen, the window is 918 px wide and,
        // unless wrapping, 520 px high.
        int height = heightWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (260 * dm.density);
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), height);
        dialog.show();
    }
}
