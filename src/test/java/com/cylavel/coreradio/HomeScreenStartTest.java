/*
 * Starts the app as Android would, waits for HomeActivity's radio list to fill, then reads the tab
 * titles and the titles of the rows on screen. The findings are printed and the decor view is
 * drawn into a PNG file before the assertions run, so the output and the image exist even when a
 * check fails. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.coreradio.ui.activity.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (README): Robolectric creates the manifest's App, then the launcher HomeActivity comes
 * up; the tab titles and the first radios shown are printed and the home screen is saved as
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AndroidHost.OldMediaButtonAudioManager.class)
public class HomeScreenStartTest {

    /**
     * The media service and session connection must be up before HomeActivity is built.
     */
    @Before
    public void hostSteps() throws Exception {
        AndroidHost.startMediaService(AndroidHost.start());
    }

    @Test
    public void appStartsOnHomeScreenWithTheRadios() throws Exception {
        // Robolectric builds the application class that the manifest names, so App is checked
        // before any activity exists.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        RecyclerView radios = activity.findViewById(R.id.recycler_view_radios);
        assertTrue(AndroidHost.idleUntil(() -> radios.getChildCount() > 0));

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        List<String> shown = new ArrayList<>();
        // Rows without a radio_title view are skipped, so only radio rows are printed.
        for (int i = 0; i < radios.getChildCount(); i++) {
            TextView title = radios.getChildAt(i).findViewById(R.id.radio_title);
            if (title != null) shown.add(title.getText().toString());
        }
        System.out.println("Tabs: " + tabTitles);
        System.out.println("Radios shown: " + shown);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. ARGB_8888 keeps full color for the
        // saved image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException when the target directory does not exist. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + png.getAbsolutePath());

        assertEquals(Arrays.asList("Radios", "Favorites", "Genre", "City"), tabTitles);
        assertEquals("Sample FM", shown.get(0));
    }
}
