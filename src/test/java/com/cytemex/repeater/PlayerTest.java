/*
 * Drives the player tab end to end through AppHarness. Each test builds a fresh harness, with the
 * application, a bound MusicService and MainActivity at onResume, and makes audio files the media
 * shadows know. It then taps views, runs the main looper clock on, and checks views, toasts,
 * dialogs, the service's MediaPlayer and the "repeater" SPUtil store. Taps made through
 * AppHarness.tap first run the clock on by 600 ms, so each such tap also moves playback. The few
 * direct performClick calls skip that wait, so a position read just before them still holds when
 * they act.
 */
package com.cytemex.repeater;

import static com.cytemex.repeater.AppHarness.audio;
import static com.cytemex.repeater.AppHarness.confirm;
import static com.cytemex.repeater.AppHarness.find;
import static com.cytemex.repeater.AppHarness.findText;
import static com.cytemex.repeater.AppHarness.idle;
import static com.cytemex.repeater.AppHarness.idleFor;
import static com.cytemex.repeater.AppHarness.shows;
import static com.cytemex.repeater.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytemex.repeater.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The player tab's jobs, from MainActivity with MusicService bound. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Reads a view's text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(AppHarness h, int id) {
        return ((TextView) h.view(id)).getText().toString();
    }

    @Test
    public void startShowsTabsAndNamesAndStoresInstallDate() {
        AppHarness h = new AppHarness();
        View decor = h.activity.getWindow().getDecorView();
        // The three tab titles only count if a TextView with exactly that text is shown somewhere
        // under the decor view.
        assertTrue(shows(decor, "复读机") && shows(decor, "播放列表") && shows(decor, "设置"));
        assertTrue(h.view(R.id.cn_show).isShown() && h.view(R.id.eng_show).isShown());
        // With no file opened, the hint views show and the file name stays hidden.
        assertFalse(h.view(R.id.music_name).isShown());
        // A start stores the install date, so afterwards the store no longer reports that it needs
        // saving.
        assertFalse(new SPUtil(h.app, "repeater").isNeedSaveInstallDate());
        // within the quiet period after the install no banner is asked for
        assertEquals(0, ((ViewGroup) h.view(R.id.bottom_RL)).getChildCount());
    }

    @Test
    public void recreatedActivityHoldsOnlyItsNewTabs() {
        AppHarness h = new AppHarness();
        // Recreating destroys the activity and builds a new one in the same controller, so the old
        // fragments must not be carried over.
        h.controller.recreate();
        idle();
        MainActivity again = h.controller.get();
        // The list must hold exactly the new activity's three fragments, in this order, with no
        // leftovers from the destroyed one.
        assertEquals(Arrays.asList(again.fragment1, again.fragment2, again.fragment4),
                again.getSupportFragmentManager().getFragments());
    }

    @Test
    public void openFileAsksPermissionThenPicksAndPlays() {
        AppHarness h = new AppHarness();
        // A length of 61500 ms is 61.5 s, and the label at 259 expects 01:02, so the half second
        // is rounded up.
        String path = audio("song.mp3", 61500);
        tap(h.view(R.id.fold_open_iv));
        // The first tap shows an explanation dialog before any system permission request is made.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存储权限使用说明"));
        confirm();
        ShadowActivity.PermissionsRequest request = shadowOf(h.activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs the clock on by the same 600 ms that tap uses before the permission result is
        // delivered.
        idleFor(600);
        h.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result must start the file picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(h.activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker is built from the same intent, and its first row is clicked; song.mp3 is the
        // only file this test writes.
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        ListView files = picker.findViewById(R.id.file_list);
        shadowOf(files).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result intent back to MainActivity as the returned result.
        shadowOf(h.activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        assertEquals("音频名称：song.mp3", text(h, R.id.music_name));
        assertEquals("音频时长：01:02 s", text(h, R.id.music_length));
        assertTrue(h.view(R.id.file_size).isShown());
        assertTrue(h.player().isPlaying());
        // The history holds only the picked path, and that entry is flagged as the one playing.
        assertEquals(Arrays.asList(path), h.history());
        assertTrue(new SPUtil(h.app, "repeater").getHistoryListData().get(0).isCurPlaying());
    }

    @Test
    public void playPauseContinueAndMissingFile() {
        AppHarness h = new AppHarness();
        tap(h.view(R.id.musicplay));
        // With an empty history the play button only shows a toast.
        assertEquals("播放列表为空,请先打开音频文件哦！", ShadowToast.getTextOfLatestToast());

        String path = audio("a.mp3", 10000);
        h.open(path);
        idleFor(1000);
        tap(h.view(R.id.musicplay));
        assertFalse(h.player().isPlaying());
        // The position is taken at the pause, and the second tap at 279 must resume from it after
        // one idle second.
        int paused = h.player().getCurrentPosition();
        idleFor(1000);
        tap(h.view(R.id.musicplay));
        assertTrue(h.player().isPlaying());
        assertEquals(paused, h.player().getCurrentPosition());

        // Once the file is gone, play toasts its path and the player goes back to the hint views.
        new File(path).delete();
        tap(h.view(R.id.musicplay));
        assertEquals("文件：" + path + " 已经不存在，请检查哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(h.view(R.id.cn_show).isShown());
    }

    @Test
    public void backwardAndForwardStepTwoSecondsWithinTheFile() {
        AppHarness h = new AppHarness();
        h.open(audio("a.mp3", 10000));
        idleFor(1000);
        // The tap's 600 ms wait puts playback near 1600 ms, so stepping back 2000 ms is clamped at
        // 0 rather than going negative.
        tap(h.view(R.id.id_more_back_play));
        assertEquals(0, h.player().getCurrentPosition());
        idleFor(4000);
        int at = ((SeekBar) h.view(R.id.MusicProgress)).getProgress();
        // A direct click skips tap's wait, so the position still equals the bar reading taken just
        // before it.
        h.view(R.id.id_more_back_play).performClick();
        idle();
        assertEquals(at - 2000, h.player().getCurrentPosition());
        idleFor(100);
        at = ((SeekBar) h.view(R.id.MusicProgress)).getProgress();
        h.view(R.id.id_more_forward_play).performClick();
        idle();
        assertEquals(at + 2000, h.player().getCurrentPosition());
        // Trace: about 4100 ms after the forward step, plus 5000 and tap's 600, gives about 9700
        // ms. Play is then paused, and a 2000 ms step forward is clamped at the 10000 ms length.
        idleFor(5000);
        tap(h.view(R.id.musicplay));
        h.view(R.id.id_more_forward_play).performClick();
        idle();
        assertEquals(10000, h.player().getCurrentPosition());
    }

    @Test
    public void speedPickerSetsSpeedAndReopensAtIt() {
        AppHarness h = new AppHarness();
        h.open(audio("a.mp3", 10000));
        tap(h.view(R.id.iv_speed));
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        assertTrue(shows(root, "播放速率"));
        NumberPicker wheel = find(root, NumberPicker.class);
        // The wheel opens at index 5, and its last label reads 3.0x.
        assertEquals(5, wheel.getValue());
        assertEquals("3.0x", wheel.getDisplayedValues()[wheel.getMaxValue()]);
        // Index 7 must give a speed of 1.4 on the service and the label 1.4x.
        wheel.setValue(7);
        tap(find(root, Button.class));
        assertFalse(picker.isShowing());
        assertEquals(1.4f, h.service.speed, 0);
        assertEquals("1.4x", text(h, R.id.tv_speed));

        tap(h.view(R.id.iv_speed));
        // Reopening the picker starts the wheel at the stored index 7.
        assertEquals(7, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getValue());
        // the activity goes while the picker shows (a rotation): onDestroy still unbinds and unregisters
        h.controller.pause().stop().destroy();
        // Destroying the activity dismisses the picker, leaves no receiver registered and records
        // at least one unbound connection.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(h.app).getRegisteredReceivers().isEmpty());
        assertTrue(shadowOf(h.app).getUnboundServiceConnections().size() > 0);
    }

    @Test
    public void abRepeatLoopsAndMarkersMove() {
        AppHarness h = new AppHarness();
        Fragment1 f = h.activity.fragment1;
        SeekBar bar = h.view(R.id.MusicProgress);
        h.open(audio("a.mp3", 20000));
        idleFor(5000);
        // The tap runs 5600 ms in, so A lies between 5000 and the bar reading taken 100 ms later.
        tap(h.view(R.id.A_refresh));
        idleFor(100);
        int a = f.A_progress;
        assertTrue(a >= 5000 && a <= bar.getProgress());
        idleFor(3000);
        // The A_right_iv arrow moves A later by 1000 ms.
        tap(h.view(R.id.A_right_iv));
        assertEquals(a + 1000, f.A_progress);
        // Starting the repeat jumps playback to A, and B is read once the repeat is on.
        tap(h.view(R.id.fudu_iv));
        int b = f.B_progress;
        assertEquals(a + 1000, h.player().getCurrentPosition());
        idleFor(5000);
        int now = h.player().getCurrentPosition();
        // Over five seconds of looping, the position must stay between A and B, with at most 200
        // ms past B allowed.
        assertTrue(now >= a + 1000 && now <= b + 200);
        tap(h.view(R.id.fudu_iv));
        // A second repeat tap leaves the player at B.
        assertEquals(b, h.player().getCurrentPosition());

        TextView label = h.view(R.id.tv_seekbar_A);
        float x = label.getX();
        // A down, move and up sequence drags the A label 30 px to the left.
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 30, 10, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 30, 10, 0));
        assertEquals(x - 30, f.A_x, 0.01);
        assertEquals(x - 30, label.getX(), 0.01);
        float width = bar.getWidth() - bar.getPaddingStart() - bar.getPaddingEnd();
        // A's time comes from the label's x less the bar's x, divided by the track width without
        // padding, scaled by the 20000 ms length and truncated to int.
        assertEquals((int) ((x - 30 - bar.getX()) / width * 20000), f.A_progress);
    }

    @Test
    public void seekBarDragSeeksWhilePlayingAndSnapsBackWhileStopped() {
        AppHarness h = new AppHarness();
        SeekBar bar = h.view(R.id.MusicProgress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        h.open(audio("a.mp3", 20000));
        idleFor(1000);
        drag.onStartTrackingTouch(bar);
        bar.setProgress(9000);
        drag.onStopTrackingTouch(bar);
        idle();
        // While playing, releasing the bar at 9000 seeks the player to exactly 9000.
        assertEquals(9000, h.player().getCurrentPosition());

        // Once paused, a drag is refused and the bar goes back to its progress from before the
        // drag.
        tap(h.view(R.id.musicplay));
        int at = bar.getProgress();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(15000);
        drag.onStopTrackingTouch(bar);
        assertEquals(at, bar.getProgress());
        // after the refused drag, playing on moves the bar again
        tap(h.view(R.id.musicplay));
        idleFor(2000);
        // Over about 2600 ms of play (tap's 600 plus 2000), the bar must move more than 1000 past
        // where it snapped back.
        assertTrue(bar.getProgress() > at + 1000);
    }

    @Test
    public void progressDrivesTimeAndBarAndTheEndPlaysTheNext() {
        AppHarness h = new AppHarness();
        String a = audio("a.mp3", 5000);
        h.open(a);
        // The second file, b, is the one playing, so the bar's max is its 10000 ms.
        h.open(audio("b.mp3", 10000));
        idleFor(3000);
        SeekBar bar = h.view(R.id.MusicProgress);
        assertEquals(10000, bar.getMax());
        // After 3000 ms the bar may trail the player by up to 100 ms, while the labels show whole
        // seconds as mm:ss.
        assertTrue(bar.getProgress() >= 2900 && bar.getProgress() <= 3000);
        assertEquals("00:03", text(h, R.id.playcurrenttime));
        assertEquals("00:10", text(h, R.id.playtime));
        // Another 7100 ms runs b past its end, so a plays next and the bar's max follows a's 5000
        // ms.
        idleFor(7100);
        assertEquals("音频名称：a.mp3", text(h, R.id.music_name));
        assertTrue(h.player().isPlaying());
        assertEquals(5000, bar.getMax());
    }

    @Test
    public void previousAndNextFollowThePlayModeAndTheModeButtonCycles() {
        AppHarness h = new AppHarness();
        String a = audio("a.mp3", 5000), b = audio("b.mp3", 5000), c = audio("c.mp3", 5000);
        h.open(a);
        h.open(b);
        h.open(c);
        // c plays last, so next wraps round to a; previous from a wraps back to c, and previous
        // again gives b.
        tap(h.view(R.id.id_next_item));
        assertEquals("音频名称：a.mp3", text(h, R.id.music_name));
        tap(h.view(R.id.id_previous_item));
        assertEquals("音频名称：c.mp3", text(h, R.id.music_name));
        tap(h.view(R.id.id_previous_item));
        assertEquals("音频名称：b.mp3", text(h, R.id.music_name));

        // The first mode tap switches to random: a toast shows, and the settings tab shows the
        // mode.
        tap(h.view(R.id.id_mode));
        assertEquals("播放模式：随机播放", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(h.activity.fragment4.getView(), "随机播放"));
        tap(h.view(R.id.id_next_item));
        // In random mode, next picks some file from the history.
        assertTrue(h.history().contains(h.activity.fragment1.playFilePath));

        // The second mode tap switches to single-track looping, and next then keeps the same file.
        tap(h.view(R.id.id_mode));
        assertTrue(shows(h.activity.fragment4.getView(), "单曲循环"));
        String playing = h.activity.fragment1.playFilePath;
        tap(h.view(R.id.id_next_item));
        assertEquals(playing, h.activity.fragment1.playFilePath);
        tap(h.view(R.id.id_mode));
        // After the third mode tap, the stored mode count reads 1.
        assertEquals(1, new SPUtil(h.app, "repeater").getPlayModeCount());
    }

    @Test
    public void bannerShowsAfterTheQuietPeriodAndComesBackAfterClose() {
        // The install date is set two days back before the harness starts, so the start sees it
        // past the quiet period.
        new SPUtil(RuntimeEnvironment.getApplication(), "repeater").setInstallDate(System.currentTimeMillis() - 2 * 86400000L);
        AppHarness h = new AppHarness();
        ViewGroup strip = h.view(R.id.bottom_RL);
        assertTrue(shows(strip, "广告"));
        // Closing the banner empties the strip at once.
        tap(findText(strip, "×"));
        assertEquals(0, strip.getChildCount());
        // The strip is still empty 29000 ms after the close and shows the banner again by 30100
        // ms.
        idleFor(29000);
        assertEquals(0, strip.getChildCount());
        idleFor(1100);
        assertTrue(shows(strip, "广告"));
    }

    @Test
    public void backClosesPickerThenLeavesEditThenNeedsTwoPresses() {
        AppHarness h = new AppHarness();
        h.open(audio("a.mp3", 5000));
        tap(h.view(R.id.iv_speed));
        // The first back only dismisses the open speed picker.
        h.activity.onBackPressed();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(h.activity.isFinishing());

        // Jumps the ViewPager to the playlist tab without animation, and the idle lets its
        // fragment lay out.
        h.activity.navigationBar.getViewPager().setCurrentItem(1, false);
        idle();
        Button edit = h.activity.fragment2.getView().findViewById(R.id.edit_btn);
        tap(edit);
        assertEquals("取消编辑", edit.getText().toString());
        // In edit mode, back leaves edit mode instead of leaving the app.
        h.activity.onBackPressed();
        assertEquals("编辑", edit.getText().toString());
        assertFalse(h.activity.isFinishing());

        // The first plain back only shows a toast, and the second back finishes the activity.
        h.activity.onBackPressed();
        assertEquals("再按一次退出复读机", ShadowToast.getTextOfLatestToast());
        assertFalse(h.activity.isFinishing());
        h.activity.onBackPressed();
        assertTrue(h.activity.isFinishing());
    }

    @Test
    public void refusedPermissionExplainsAndOpensAppSettings() {
        AppHarness h = new AppHarness();
        tap(h.view(R.id.fold_open_iv));
        confirm();
        ShadowActivity.PermissionsRequest request = shadowOf(h.activity).getLastRequestedPermission();
        // A denied result shows a second dialog in place of the picker.
        h.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "温馨提示"));
        confirm();
        // Confirming that dialog opens the system's details page for this app's package.
        Intent settings = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cytemex.repeater", settings.getDataString());
    }
}
