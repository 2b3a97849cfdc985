/*
 * main hands the nested Run class to JUnitCore so that Robolectric can host it, and exits with 0
 * only when it passed. Run reads the tab strip and the first fragment of the harness's activity,
 * then draws the whole window into a bitmap.
 */
package com.cytemex.repeater;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start outside a device: Robolectric is the host. It starts the application and
 * MainActivity with MusicService bound, prints the tab titles and the player's texts, and writes
 * target/start.png. Run: mvn -q test-compile exec:java
 */
public class Start {

    public static void main(String[] args) {
        // Set before runClasses, since the runner reads it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        // runClasses prints nothing by itself, so failure traces go to stderr here.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes draw() paint real pixels, and the qualifiers fix a 360×720 dp screen
     * at xhdpi, which is 720×1440 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            AppHarness h = new AppHarness();
            // Child 1 of the bar is its tab strip, and child 1 of each tab is its title, as the
            // EasyNavigationBar stub lays them out.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) h.activity.navigationBar).getChildAt(1);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                System.out.println("tab: " + ((TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(1)).getText());
            }
            ViewPager pager = h.activity.navigationBar.getViewPager();
            printTexts(h.activity.fragment1.getView());
            View decor = h.activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen of tab " + pager.getCurrentItem() + " written to target/start.png");
        }

        private static void printTexts(View view) {
            // Each visible, non-empty TextView is printed on one line; other views are searched
            // only if they are ViewGroups.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("player: " + ((TextView) view).getText().toString().replace("\n", " "));
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
