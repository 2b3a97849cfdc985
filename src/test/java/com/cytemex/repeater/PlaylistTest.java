/*
 * Drives the playlist tab through AppHarness. withHistory opens each file on the player so the
 * stored history holds them, then shows page 1, where fragment2's list shows them. Tests check row
 * order and the playing mark, row taps that ask for confirmation, edit mode with select-all and
 * delete, and the per-row popup menu. Results are read back through AppHarness.history,
 * fragment1.playFilePath and the player's state. Rows are found by ListView child index, so they
 * depend on the list having laid out its rows after an idle.
 */
package com.cytemex.repeater;

import static com.cytemex.repeater.AppHarness.audio;
import static com.cytemex.repeater.AppHarness.confirm;
import static com.cytemex.repeater.AppHarness.findText;
import static com.cytemex.repeater.AppHarness.idle;
import static com.cytemex.repeater.AppHarness.shows;
import static com.cytemex.repeater.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytemex.repeater.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The playlist tab's jobs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /** Opens the files in order on the player, then shows the playlist tab. */
    private static AppHarness withHistory(String... paths) {
        AppHarness h = new AppHarness();
        for (String path : paths) {
            h.open(path);
        }
        // Page 1 is the playlist tab; false skips the scroll animation, and the idle lets the list
        // lay out its rows.
        h.activity.navigationBar.getViewPager().setCurrentItem(1, false);
        idle();
        return h;
    }

    private static ListView list(AppHarness h) {
        return h.activity.fragment2.getView().findViewById(R.id.item_list);
    }

    private static Button button(AppHarness h, int id) {
        return h.activity.fragment2.getView().findViewById(id);
    }

    private static String rowName(AppHarness h, int row) {
        // getChildAt counts laid-out rows, not adapter positions, which matches here because these
        // short lists fit on screen.
        return ((TextView) list(h).getChildAt(row).findViewById(R.id.nameTv)).getText().toString();
    }

    @Test
    public void listShowsNewestFirstAndPlaysATappedRowAndDropsAMissingFile() {
        String a = audio("a.mp3", 5000), b = audio("b.mp3", 5000), c = audio("c.mp3", 5000);
        AppHarness h = withHistory(a, b, c);
        // The newest file is on top, and only the playing file's row, c, shows the bo_icon mark.
        assertEquals("c.mp3", rowName(h, 0));
        assertEquals("a.mp3", rowName(h, 2));
        assertTrue(list(h).getChildAt(0).findViewById(R.id.bo_icon).isShown());
        assertFalse(list(h).getChildAt(1).findViewById(R.id.bo_icon).isShown());

        idle();
        // Row 2 is a; after confirming, the app switches to the player tab and plays a.
        shadowOf(list(h)).performItemClick(2);
        confirm();
        assertEquals(0, h.activity.navigationBar.getViewPager().getCurrentItem());
        assertEquals(a, h.activity.fragment1.playFilePath);
        assertTrue(h.player().isPlaying());

        new File(b).delete();
        h.activity.navigationBar.getViewPager().setCurrentItem(1, false);
        idle();
        // performItemClick skips tap's wait, so the clock is run on by the same 600 ms by hand.
        AppHarness.idleFor(600);
        // Row 1 is b, whose file is gone, so a "注意" dialog shows first.
        shadowOf(list(h)).performItemClick(1);
        assertTrue(shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注意"));
        confirm();
        assertEquals(2, list(h).getAdapter().getCount());
        // Confirming drops b from the list and the store; the stored order is a then c, while the
        // list shows c first.
        assertEquals(Arrays.asList(a, c), h.history());
    }

    @Test
    public void editSelectsAllOrNoneAndDeletesTheSelected() {
        String a = audio("a.mp3", 5000), b = audio("b.mp3", 5000);
        AppHarness h = withHistory(a, b);
        Button edit = button(h, R.id.edit_btn), all = button(h, R.id.all_select_btn), del = button(h, R.id.del_btn);
        tap(edit);
        assertEquals("取消编辑", edit.getText().toString());
        // Edit mode shows a checkbox on each row, and leaving it hides them again.
        assertTrue(list(h).getChildAt(0).findViewById(R.id.checkbox).isShown());
        tap(edit);
        assertEquals("编辑", edit.getText().toString());
        assertFalse(list(h).getChildAt(0).findViewById(R.id.checkbox).isShown());

        tap(edit);
        tap(all);
        // Select-all enables delete and relabels the button, and a second tap selects none and
        // disables delete.
        assertTrue(del.isEnabled());
        assertEquals("取消全选", all.getText().toString());
        tap(all);
        assertFalse(del.isEnabled());

        shadowOf(list(h)).performItemClick(0); // b, the one playing
        assertTrue(del.isEnabled());
        tap(del);
        confirm();
        assertEquals(Arrays.asList(a), h.history());
        assertTrue(h.view(R.id.cn_show).isShown());
        // Deleting the playing file puts the player back to the hint views and clears playFilePath
        // to an empty string.
        assertEquals("", h.activity.fragment1.playFilePath);

        tap(all);
        tap(del);
        confirm();
        assertTrue(h.history().isEmpty());
        assertFalse(edit.isEnabled());
        // Once the history is empty, the edit button is disabled and the bottom bar is hidden.
        assertFalse(h.activity.fragment2.getView().findViewById(R.id.bottom_linearLayout).isShown());
    }

    @Test
    public void rowMenuPlaysSharesAndDeletes() {
        // The install date two days back makes the row menu offer sharing.
        new SPUtil(RuntimeEnvironment.getApplication(), "repeater").setInstallDate(System.currentTimeMillis() - 2 * 86400000L);
        String a = audio("a.mp3", 5000), b = audio("b.mp3", 5000), c = audio("c.mp3", 5000);
        AppHarness h = withHistory(a, b, c);

        tap(list(h).getChildAt(0).findViewById(R.id.diandian_btn));
        PopupWindow menu = shadowOf(h.app).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.more_share));
        Intent chooser = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/c.mp3"));

        new File(b).delete();
        tap(list(h).getChildAt(1).findViewById(R.id.diandian_btn));
        // Playing b, whose file is gone, drops it from the history at once, with no dialog.
        tap(shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.more_play));
        assertEquals(Arrays.asList(a, c), h.history());

        tap(list(h).getChildAt(1).findViewById(R.id.diandian_btn));
        // Row 1 is now a; playing it asks for confirmation and then plays it.
        tap(shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.more_play));
        confirm();
        assertEquals(a, h.activity.fragment1.playFilePath);

        // Playing switched to the player tab, so the playlist tab is shown again before its rows
        // are used.
        h.activity.navigationBar.getViewPager().setCurrentItem(1, false);
        idle();
        tap(list(h).getChildAt(0).findViewById(R.id.diandian_btn));
        // Deleting row 0, c, from the menu asks for confirmation and leaves only a in the history.
        tap(shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.more_delete));
        confirm();
        assertEquals(Arrays.asList(a), h.history());

        // within the quiet period after the install the menu has no share item
        new SPUtil(h.app, "repeater").setInstallDate(System.currentTimeMillis());
        tap(list(h).getChildAt(0).findViewById(R.id.diandian_btn));
        View shareItem = shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.more_share);
        // The share item is still inflated but set to GONE.
        assertEquals(View.GONE, shareItem.getVisibility());
    }
}
