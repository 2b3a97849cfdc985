/*
 * Drives the settings tab of the harness's main activity, and the screens it opens, through
 * Robolectric shadows: the play-mode dialog, the rows that start activities, the personalization
 * toggles and the feedback form. Each check reads what the shadows recorded, such as the latest
 * dialog, the next started intent, the latest toast or a drawable's resource id.
 */
package com.cytemex.repeater;

import static com.cytemex.repeater.AppHarness.idle;
import static com.cytemex.repeater.AppHarness.shows;
import static com.cytemex.repeater.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void playModeDialogAndRowsOpenTheirScreens() {
        AppHarness h = new AppHarness();
        android.view.View settings = h.activity.fragment4.getView();
        tap(settings.findViewById(R.id.setting_play_mode_rl));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the first item must change both the settings label and the player's mode icon,
        // and the checks come after idle().
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertTrue(shows(settings, "单曲循环"));
        ImageView mode = h.view(R.id.id_mode);
        assertEquals(R.drawable.xunhuan1, shadowOf(mode.getDrawable()).getCreatedFromResId());

        int[] rows = {R.id.setting_feedback, R.id.setting_gexinghua, R.id.clause_btn, R.id.privacy_btn};
        Class<?>[] screens = {FeedbackActivity.class, GeXingHuaActivity.class, UserClauseActivity.class, PolicyActivity.class};
        // rows and screens pair by index; getNextStartedActivity takes the intent off the queue,
        // so each pass sees only its own start.
        for (int i = 0; i < rows.length; i++) {
            tap(settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(h.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void personalizationSwitchesKeepTheirState() {
        GeXingHuaActivity first = Robolectric.setupActivity(GeXingHuaActivity.class);
        first.findViewById(R.id.btn1).performClick();
        // A second instance shows btn1 on, so the click was saved rather than kept in the first
        // activity, and the untouched btn2 stays off.
        GeXingHuaActivity second = Robolectric.setupActivity(GeXingHuaActivity.class);
        assertEquals(R.drawable.toggle_on, shadowOf(second.findViewById(R.id.btn1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.toggle_off, shadowOf(second.findViewById(R.id.btn2).getBackground()).getCreatedFromResId());
        second.findViewById(R.id.back).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void feedbackGoesToAChooserAndAnEmptyOneIsNotSent() {
        Activity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // An empty form starts nothing and only shows a toast.
        feedback.findViewById(R.id.send_btn).performClick();
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("很好用");
        feedback.findViewById(R.id.send_btn).performClick();
        // The started intent is a chooser, and the send intent it wraps in EXTRA_INTENT carries
        // the text and the subject.
        Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("很好用", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("复读机意见反馈", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The form closes after a send.
        assertTrue(feedback.isFinishing());
    }
}
