/*
 * Stand-in for the Pangle ad SDK's base of a custom dislike dialog, which no registry here serves.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class AdDislikeDialog extends Dialog {

    public AdDislikeDialog(Context context) {
        super(context);
    }
}
