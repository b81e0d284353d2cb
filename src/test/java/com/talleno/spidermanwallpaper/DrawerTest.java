/*
 * Robolectric tests of the navigation drawer on the wallpaper grid and the single-wallpaper
 * screen. Its first top-level item lists promoted apps from the backend, and its second,
 * "Communicate", holds rate and share. Each test first routes the app's HTTP through AppHost to a
 * backend, waits until the drawer menu has both items, then selects items and checks the intent
 * the screen started. Two tests write their own data folder, which starts a second backend and
 * switches the proxy port to it.
 */
package com.talleno.spidermanwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startBackend() throws Exception {
        // Runs before every test; AppHost starts one backend per folder and reuses it, so later
        // tests pay no start-up cost.
        AppHost.useBackend("stubs/backend/data");
    }

    /** The drawer's menu once the promoted apps have arrived. */
    static Menu drawerMenu(Activity screen) throws Exception {
        final Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        // Two items means both groups are in the menu; until then the app list may not have
        // arrived, and any index into the menu could fail.
        AppHost.idleUntil(() -> menu.size() == 2);
        return menu;
    }

    static String storeLinkOpened(Activity screen) {
        // Each call pops the next recorded start, so consecutive checks see consecutive intents,
        // not the same one twice.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void bothDrawersListFivePromotedAppsButThisOneThenCommunicate() throws Exception {
        Activity grid = Robolectric.setupActivity(allwallpaper.class);
        // The single screen is opened from the intent a tap on grid cell 0 produces, so both
        // screens are built the way a user reaches them.
        Activity single = Robolectric.buildActivity(SingleWallpaper.class,
                WallpaperScreensTest.tapCell((allwallpaper) grid, 0)).setup().get();
        for (Activity screen : new Activity[] {grid, single}) {
            Menu menu = drawerMenu(screen);
            SubMenu apps = menu.getItem(0).getSubMenu();
            assertEquals("Try Our Applications", menu.getItem(0).getTitle());
            assertEquals(5, apps.size());
            assertEquals("Red Notes", apps.getItem(0).getTitle());
            assertEquals("Blue Clock", apps.getItem(1).getTitle());
            assertEquals("Brown Recipes", apps.getItem(4).getTitle());
            assertEquals("Communicate", menu.getItem(1).getTitle());

            // Selecting the item by id runs the same handler as a tap; item 2 is Green Puzzle, so
            // its store link is expected.
            apps.performIdentifierAction(apps.getItem(2).getItemId(), 0);
            assertEquals(STORE + "com.example.greenpuzzle", storeLinkOpened(screen));
        }
    }

    @Test
    public void rateAndShareFromTheDrawerAndThePopupMenu() throws Exception {
        Activity single = WallpaperScreensTest.openWallpaper(0).get();
        SubMenu communicate = drawerMenu(single).getItem(1).getSubMenu();
        // The right-hand menu button opens a popup whose items duplicate the Communicate actions,
        // so both paths are checked against the same result.
        single.findViewById(R.id.rl_right_menu).performClick();
        Menu popup = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        String self = STORE + single.getPackageName();

        // Item 999 of Communicate is checked to open this app's own store page, the same link the
        // popup's five-star item must open.
        communicate.performIdentifierAction(999, 0);
        assertEquals(self, storeLinkOpened(single));
        popup.performIdentifierAction(R.id.right_five_star, 0);
        assertEquals(self, storeLinkOpened(single));

        communicate.performIdentifierAction(1000, 0);
        popup.performIdentifierAction(R.id.right_share_app, 0);
        // Two choosers were started, first by the drawer's item 1000, then by the popup's share
        // item; each must carry identical share text ending in this app's store link.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(single).getNextStartedActivity();
            assertEquals("choose one", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals("SpiderMan Wallpaper", share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("This App has a Large Collection of wallpapers...\n\n" + self,
                    share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /** Draws the screen for a second of frames, which moves the drawer as a device's frames do. */
    static void showFrames(Activity screen) {
        View window = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms move the clock about 1.02 s, enough for the drawer's animation to
        // finish; drawing each frame applies the motion as a device would.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            window.draw(canvas);
        }
    }

    @Test
    public void theSidebarOpensTheDrawerAndBackClosesItBeforeLeaving() {
        Activity grid = Robolectric.setupActivity(allwallpaper.class);
        DrawerLayout drawer = grid.findViewById(R.id.drawer_layout);

        grid.findViewById(R.id.rl_sidebar_left).performClick();
        showFrames(grid);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back only closes the open drawer and must leave the screen running; only the
        // second back finishes it.
        grid.onBackPressed();
        showFrames(grid);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(grid.isFinishing());

        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void anAppWhoseIconCannotBeHadIsLeftOutAndTheOthersKeepTheirLinks() throws Exception {
        File data = folder.newFolder("data");
        new File(data, "icons").mkdir();
        // Only some icons are copied, so the backend answers 404 for the others; the drawer then
        // lists four apps and Green Puzzle moves from index 2 to 1, keeping its own link.
        for (String name : new String[] {"allhotappimage.json", "icons/app1.png", "icons/app4.png",
                "icons/app5.png", "icons/app6.png"}) {
            Files.copy(new File("stubs/backend/data", name).toPath(), new File(data, name).toPath());
        }
        AppHost.useBackend(data.getPath());
        Activity grid = Robolectric.setupActivity(allwallpaper.class);
        SubMenu apps = drawerMenu(grid).getItem(0).getSubMenu();

        assertEquals(4, apps.size());
        assertEquals("Green Puzzle", apps.getItem(1).getTitle());
        apps.performIdentifierAction(apps.getItem(1).getItemId(), 0);
        assertEquals(STORE + "com.example.greenpuzzle", storeLinkOpened(grid));
    }

    @Test
    public void aSlowIconHostHoldsUpNeitherScreen() throws Exception {
        // The socket is never accepted from, so the icon request connects but gets no answer until
        // the socket closes; the thread closes it after 5 s in case the test does not.
        final ServerSocket slowHost = new ServerSocket(0);
        File data = folder.newFolder("data");
        Files.write(new File(data, "allhotappimage.json").toPath(), ("{\"hotapp\":[{\"id\":\"1\",\"title\":\"Slow\","
                + "\"url\":\"http://localhost:" + slowHost.getLocalPort() + "/icon.png\",\"caption\":\"com.example.slow\"}]}").getBytes());
        AppHost.useBackend(data.getPath());
        new Thread(() -> {
            try {
                Thread.sleep(5000);
                slowHost.close();
            } catch (Exception e) {
            }
        }).start();
        Activity grid = Robolectric.setupActivity(allwallpaper.class);
        Activity single = Robolectric.buildActivity(SingleWallpaper.class,
                WallpaperScreensTest.tapCell((allwallpaper) grid, 0)).setup().get();
        final Menu gridMenu = ((NavigationView) grid.findViewById(R.id.nav_view)).getMenu();
        final Menu singleMenu = ((NavigationView) single.findViewById(R.id.nav_view)).getMenu();

        // Both menus reach one item while the icon is still pending; the socket still being open
        // proves the screens got there without waiting for it.
        AppHost.idleUntil(() -> gridMenu.size() == 1 && singleMenu.size() == 1);
        assertFalse(slowHost.isClosed());

        // Closing the socket makes the icon request fail, after which each drawer gets its second
        // item, Communicate.
        slowHost.close();
        assertEquals("Communicate", drawerMenu(grid).getItem(1).getTitle());
        assertEquals("Communicate", drawerMenu(single).getItem(1).getTitle());
    }
}
