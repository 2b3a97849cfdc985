/*
 * Builds a plain vertical list of text rows from the ad's DislikeInfo: one row per filter word,
 * plus a last row for the personalization prompt when the SDK supplies one. A filter-word tap
 * reports the word to the OnDislikeItemClick listener and dismisses the dialog. Listeners are read
 * at tap time, so they can be set after construction, and a missing one is skipped.
 */
package com.cytemex.repeater.csj;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdDislikeDialog;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

/**
 * The banner's own dislike dialog: one row a reason, and a personalization row when the ad has one.
 */
public class DislikeDialog extends AdDislikeDialog {
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Activity activity, DislikeInfo dislikeInfo) {
        super(activity);
        // Called before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Row order follows the SDK's filter-word order.
        for (final FilterWord filterWord : dislikeInfo.getFilterWords()) {
            addRow(root, filterWord.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(filterWord);
                    }
                    dismiss();
                }
            });
        }
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            // Unlike the filter-word rows, this click reports to OnPersonalizationPromptClick and
            // does not dismiss the dialog.
            addRow(root, prompt.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPersonalizationPromptClick != null) {
                        mOnPersonalizationPromptClick.onClick(prompt);
                    }
                }
            });
        }
        setContentView(root);
    }

    /**
     * Padding is in pixels and text size in sp; each row gets its own listener.
     */
    private void addRow(LinearLayout root, String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setPadding(40, 28, 40, 28);
        row.setOnClickListener(listener);
        root.addView(row);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
