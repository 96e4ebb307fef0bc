/*
 * Robolectric tests that start each lyrics screen from the launcher intent and check its heading
 * and lyrics text, its auto-scroll against AppConfig.autoScrollEnabled and the activity lifecycle,
 * its banner AdView, and that launching installs CrashHandler as the default handler. The main
 * looper is paused, so posted scroll ticks run only when idle advances the clock. The auto-scroll
 * switch and the default handler are static and outlive a test, so resetStatics restores both
 * after each one.
 */
package com.lanvara.shrimannarayan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Read as each test instance is created, before any screen replaces the handler, so
     * resetStatics can put back whatever was installed before.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void resetStatics() {
        AppConfig.autoScrollEnabled = true;
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** Starts a screen from the launcher's intent, after checking that the manifest offers it. */
    private static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        // Setting the package limits the query to this app's activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        boolean listed = false;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0)) {
            // The |= keeps listed true once any entry matches; names are compared fully qualified.
            listed |= info.activityInfo.name.equals(screen.getName());
        }
        assertTrue(screen.getSimpleName() + " is not a launcher activity", listed);
        // setClassName makes the intent explicit for this screen; setup drives create, start,
        // resume and makes the activity visible.
        return Robolectric.buildActivity(screen, intent.setClassName(
                RuntimeEnvironment.getApplication(), screen.getName())).setup();
    }

    private static void idle(long millis) {
        // Runs every callback falling due within the next millis of clock time, such as the
        // screen's scroll ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertShows(Class<? extends Activity> screen, int scrollId, int headingId,
            int lyricsId, String heading, String firstLines) {
        Activity activity = launch(screen).get();
        ScrollView scroll = activity.findViewById(scrollId);
        // Looking the views up under the scroll view also checks that they sit inside it.
        TextView headingView = scroll.findViewById(headingId);
        TextView lyricsView = scroll.findViewById(lyricsId);
        assertEquals(heading, headingView.getText().toString());
        String lyrics = lyricsView.getText().toString();
        assertTrue(lyrics, lyrics.startsWith(firstLines));
        assertTrue(lyrics.contains("\n\n"));
    }

    @Test
    public void latinScreenShowsHeadingAndLyrics() {
        assertShows(LEA.class, R.id.e_scroll, R.id.tvLyricsEh, R.id.tvLyricsEd,
                "Shriman Narayan Narayan Hari Hari",
                "Shriman Narayan Narayan Hari Hari\nTeri Leela Sabse Nyarai Nyarai Hari Hari\n"
                        + "Bhajman Narayan Narayan Hari Hari\nJai Jai Narayan Narayan Hari Hari\n\n"
                        + "Shriman Narayan Narayan Hari Hari\n\nHari Om Namo Narayana\n");
    }

    @Test
    public void devanagariScreenShowsHeadingAndLyrics() {
        assertShows(LHA.class, R.id.h_scroll, R.id.tvLyricsHh, R.id.tvLyricsHd,
                "श्रीमन नारायण नारायण हरि हरि",
                "श्रीमन नारायण नारायण हरि हरि।\nतेरी लीला सबसे न्यारी न्यारी हरि हरि।\n"
                        + "भजमन नारायण नारायण हरि हरि।\nजय जय नारायण नारायण हरि हरि॥\n\n"
                        + "श्रीमन नारायण नारायण हरि हरि॥\n\nहरि ॐ नमो नारायणा।\n");
    }

    private static void assertAutoScrolls(Class<? extends Activity> screen, int scrollId) {
        ActivityController<? extends Activity> controller = launch(screen);
        ScrollView scroll = controller.get().findViewById(scrollId);
        idle(1000);
        int y = scroll.getScrollY();
        assertTrue(y > 0);
        idle(1000);
        // One pixel every 200 ms gives 1000 / 200 = 5 ticks in a second, so the offset rises by
        // exactly 5.
        assertEquals("one pixel every 200 ms", y + 5, scroll.getScrollY());

        // Ticks still fall due while the switch is off but must not move the view; switching it
        // back on resumes scrolling without a relaunch.
        AppConfig.autoScrollEnabled = false;
        idle(1000);
        assertEquals(y + 5, scroll.getScrollY());
        AppConfig.autoScrollEnabled = true;
        idle(1000);
        assertTrue(scroll.getScrollY() > y + 5);

        // Pausing must stop the scroll and resuming must restart it.
        controller.pause();
        y = scroll.getScrollY();
        idle(1000);
        assertEquals(y, scroll.getScrollY());
        controller.resume();
        idle(1000);
        assertTrue(scroll.getScrollY() > y);

        // After destroy, no tick that is still pending may move the view.
        controller.destroy();
        y = scroll.getScrollY();
        idle(1000);
        assertEquals(y, scroll.getScrollY());

        // A fresh launch is backed out before any time passes, and no later tick may move its view
        // from 0.
        Activity backed = launch(screen).get();
        backed.onBackPressed();
        idle(1000);
        assertEquals(0, backed.findViewById(scrollId).getScrollY());
    }

    @Test
    public void autoScrollFollowsTheSwitchAndTheScreensLife() {
        assertAutoScrolls(LEA.class, R.id.e_scroll);
        assertAutoScrolls(LHA.class, R.id.h_scroll);
    }

    private static AdView adOf(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        return (AdView) container.getChildAt(0);
    }

    /**
     * The qualifiers fix the screen at 411dp wide and 420dpi; the expected width is pixels divided
     * by density, truncated by the int cast, e.g. 1080 pixels at density 2.625 gives 411.4, so
     * 411.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    public void bannerAdLoadsForTheScreenWidthAndFollowsTheScreen() {
        for (Class<? extends Activity> screen : new Class[] {LEA.class, LHA.class}) {
            ActivityController<? extends Activity> controller = launch(screen);
            Activity activity = controller.get();
            AdView ad = adOf(activity);
            assertEquals(activity.getString(R.string.ad_unit_id2), ad.getAdUnitId());
            // A non-null request shows the screen called loadAd with a network available.
            assertNotNull(ad.getLoadedRequest());
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            assertEquals((int) (metrics.widthPixels / metrics.density), ad.getAdSize().getWidth());

            // Each controller step must reach the ad: pause, resume, then destroy.
            controller.pause();
            assertTrue(ad.isPaused());
            controller.resume();
            assertFalse(ad.isPaused());
            controller.destroy();
            assertTrue(ad.isDestroyed());
        }
    }

    @Test
    public void bannerAdStaysUnloadedWithoutAConnectedNetwork() {
        ConnectivityManager connectivity =
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Arguments give the detailed state, type, subtype, isAvailable and state, so the network
        // is reported available but not connected.
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED);
        // null covers no active network at all and disconnected covers one present but
        // unconnected; in both cases loadAd must never have been called.
        for (NetworkInfo network : new NetworkInfo[] {null, disconnected}) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            assertNull(adOf(launch(LEA.class).get()).getLoadedRequest());
            assertNull(adOf(launch(LHA.class).get()).getLoadedRequest());
        }
    }

    @Test
    public void crashHandlerLogsTheExceptionAndEndsTheProcess() {
        for (Class<? extends Activity> screen : new Class[] {LEA.class, LHA.class}) {
            // Clearing the handler first proves that this launch installs CrashHandler, not one
            // left from the previous iteration.
            Thread.setDefaultUncaughtExceptionHandler(null);
            // Logs and killed-process records are cleared so the assertions only see this
            // iteration.
            ShadowLog.clear();
            ShadowProcess.clearKilledProcesses();
            launch(screen);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);

            RuntimeException crash = new RuntimeException("crash");
            // Calling the handler directly avoids a real uncaught exception ending the test
            // thread; ShadowProcess records the kill rather than ending the JVM.
            handler.uncaughtException(Thread.currentThread(), crash);
            // The identity check requires the very throwable passed in to have been logged.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable == crash));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }
}
