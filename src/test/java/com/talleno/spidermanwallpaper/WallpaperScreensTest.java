/*
 * Robolectric tests of the wallpaper grid and the single-wallpaper screen: opening a cell, next
 * and previous with wrap-around and the ad click counter, saving and setting a wallpaper,
 * recreation and the failing banner. The helpers open screens by tapping cells as a user does and
 * read the shown image back by its resource id. The single screen keeps its position and list in
 * statics, so tests read them directly.
 */
package com.talleno.spidermanwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {

    @Before
    public void startApp() throws Exception {
        AppHost.useBackend("stubs/backend/data");
        // Set up with the application context, since no activity exists yet when each test starts.
        AdManager.initAds(RuntimeEnvironment.getApplication());
    }

    /** Opens the grid and taps the cell at this position, as a user does. */
    static Intent tapCell(allwallpaper grid, int position) {
        RecyclerView cells = grid.findViewById(R.id.recycler_view);
        // The holder exists because setupActivity has laid out the list; an off-screen position
        // would give null here.
        cells.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    static ActivityController<SingleWallpaper> openWallpaper(int position) {
        Intent open = tapCell(Robolectric.setupActivity(allwallpaper.class), position);
        return Robolectric.buildActivity(SingleWallpaper.class, open).setup();
    }

    static int shownWallpaper(SingleWallpaper single) {
        // Idles two seconds so the image load has finished before the drawable is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageView image = single.findViewById(R.id.img_single);
        // The drawable's resource id is compared with the ids in the wallpaper list.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridShowsEveryWallpaperAndTappingACellOpensIt() {
        allwallpaper grid = Robolectric.setupActivity(allwallpaper.class);
        RecyclerView cells = grid.findViewById(R.id.recycler_view);
        // One cell per entry of the wallpaper resource array.
        assertEquals(grid.getResources().obtainTypedArray(R.array.img_spider).length(),
                cells.getAdapter().getItemCount());

        Intent open = tapCell(grid, 2);
        assertEquals(SingleWallpaper.class.getName(), open.getComponent().getClassName());
        // The position is passed as a string, "2", not an int.
        assertEquals("2", open.getStringExtra("wallpaper_position"));
        assertEquals(grid.wallpaperIds, open.getSerializableExtra("wallpaper_list"));
    }

    @Test
    public void nextAndPrevWrapAroundAndEveryThirdClickAsksForAnAd() {
        SingleWallpaper single = openWallpaper(3).get();
        SplashActivity.adClickCount = 0;

        single.findViewById(R.id.img_next).performClick();
        // Next from 3 wraps to 0, so the list holds four wallpapers.
        assertEquals(0, SingleWallpaper.currentPosition);
        assertEquals((int) SingleWallpaper.wallpaperIds.get(0), shownWallpaper(single));

        single.findViewById(R.id.img_prev).performClick();
        assertEquals(3, SingleWallpaper.currentPosition);
        // Each next or prev adds one: next makes 1, this prev makes 2.
        assertEquals(2, SplashActivity.adClickCount);

        single.findViewById(R.id.img_prev).performClick();
        assertEquals(2, SingleWallpaper.currentPosition);
        // The third click takes the count to 3, asks for an ad and resets it to 0.
        assertEquals(0, SplashActivity.adClickCount);
    }

    @Test
    public void downloadSavesTheWallpaperAndSetWallpaperHandsItOn() {
        SingleWallpaper single = openWallpaper(1).get();
        File saved = new File(Environment.getExternalStorageDirectory(), "spidermanwallpaper/wallpaper_blue.jpeg");

        single.findViewById(R.id.rl_download).performClick();
        // A non-empty file shows the image bytes were written, not just the file created.
        assertTrue(saved.length() > 0);
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());

        single.findViewById(R.id.rl_set_wallpaper).performClick();
        Intent chooser = shadowOf(single).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent carries the saved file's URI, so the download must come first.
        assertEquals(Uri.fromFile(saved), attach.getData());
        assertEquals("image/jpeg", attach.getType());
    }

    @Test
    public void aRecreatedWallpaperScreenKeepsItsPosition() {
        ActivityController<SingleWallpaper> controller = openWallpaper(2);
        controller.get().findViewById(R.id.img_next).performClick();

        controller.recreate();

        // The position survives recreation: next from 2 made it 3, and the rebuilt screen shows
        // the wallpaper at index 3.
        assertEquals(3, SingleWallpaper.currentPosition);
        assertEquals((int) SingleWallpaper.wallpaperIds.get(3), shownWallpaper(controller.get()));
    }

    @Test
    public void theBannerIsHiddenWhenItFailsToLoad() {
        allwallpaper grid = Robolectric.setupActivity(allwallpaper.class);
        SingleWallpaper single = openWallpaper(0).get();
        // Runs the banner's posted load failure, after which its view is hidden on both screens.
        shadowOf(Looper.getMainLooper()).idle();

        for (View screen : new View[] {grid.findViewById(R.id.adMobView), single.findViewById(R.id.adMobView)}) {
            assertEquals(View.GONE, ((ViewGroup) screen).getChildAt(0).getVisibility());
        }
    }
}
