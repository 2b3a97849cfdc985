/*
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd, which no registry here serves. render() shows
 * a plain view with the word 广告 and a close mark; the close mark reports the dislike.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** A plain ad opens a page; 4 would be a download. */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private AdDislikeDialog dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setSlideIntervalTime(int intervalMs) {
        // One ad a request: there is nothing to rotate.
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // A plain ad downloads nothing.
    }

    public DislikeInfo getDislikeInfo() {
        // One fixed reason and no personalization prompt; the SDK takes these from the loaded ad.
        return new DislikeInfo(Collections.singletonList(new FilterWord("不感兴趣")), null);
    }

    public void setDislikeDialog(AdDislikeDialog dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (adSlot.expressViewWidth * density),
                (int) (adSlot.expressViewHeight * density)));
        view.setBackgroundColor(Color.parseColor("#FFF3E0"));
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.parseColor("#E65100"));
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        word.setGravity(Gravity.CENTER);
        view.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.DKGRAY);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeDialog != null) {
                    dislikeDialog.show();
                } else if (dislikeCallback != null) {
                    // The activity given to setDislikeCallback is ignored and the fixed reason is
                    // reported at once, whereas the SDK first shows its own dislike dialog.
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight);
        }
    }

    public void destroy() {
        interactionListener = null;
        dislikeCallback = null;
    }
}
