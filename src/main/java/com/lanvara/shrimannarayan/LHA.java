/*
 * Shows the Devanagari text as HTML in a ScrollView with an adaptive banner ad below it, and
 * advances the view one pixel every 200 ms through a self-reposting Runnable on a Handler.
 * onCreate wires up the views and the AdView, requests an ad only if a network is connected,
 * renders the text and posts the first tick. The lifecycle callbacks stop the tick chain on pause,
 * back press and destroy and restart it on resume, and they forward pause, resume and destroy to
 * the AdView. Whether a tick actually scrolls depends on the shared AppConfig.autoScrollEnabled
 * flag at the moment it fires.
 */
package com.lanvara.shrimannarayan;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LHA extends Activity {
    private TextView lyricsView, headingView;
    private ScrollView scrollView;
    /**
     * Counts ticks and wraps to 0 after the text's last line index.
     */
    private int scrollPosition;
    /**
     * Created in onCreate right before the first startScrolling call; every post and removal of
     * scrollTask goes through it.
     */
    private Handler handler;

    /**
     * Container that onCreate empties and then fills with the single AdView.
     */
    FrameLayout adContainer;
    private AdRequest adRequest;
    private AdView adView;

    // Scrolls the lyrics by one pixel every 200 ms while auto-scroll is enabled.
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
             scrollPosition++;
            // For example, 60 lines lets the counter reach 59 before it returns to 0; a line count
            // of 0 before layout resets it on every tick.
            if (scrollPosition > lyricsView.getLineCount() - 1) {
                scrollPosition = 0;
            }
            // Checked on every tick rather than when the chain starts, so a change to the flag
            // applies from the next tick.
            if (AppConfig.autoScrollEnabled) {
                scrollView.smoothScrollBy(0, 1);
            }
            // Keeps the chain alive; it ends only when stopScrolling removes the pending post.
            handler.postDelayed(this, 200);
        }
    };

    /**
     * Builds an anchored adaptive banner as wide as the screen in the current orientation.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Calculate the width of the ad.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp for the SDK, truncating toward zero: 1440 px at density 3.5 gives
        // 411.4, so 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the banner ad size for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }
    /**
     * A missing service, a null active network or a network that is not connected all yield false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only called from onCreate, after the AdView and adRequest exist.
     */
    private void loadAd() {
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void startScrolling() {
        // Delayed post, so the first step lands 200 ms later.
        // onCreate and onResume both start the ticks: a task still pending goes first, so one
        // chain runs at a time.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, 200);
    }

    /**
     * Clearing all callbacks and messages on the handler also drops any other posts made to it.
     */
    private void stopScrolling() {
        handler.removeCallbacks(scrollTask);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The tick chain is cancelled as soon as the back key leaves the activity.
        stopScrolling();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Uncaught exceptions on any thread without its own handler now go to CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            getResources().getConfiguration();
            // The lookups of h_scroll, the ad container and the text views depend on this layout
            // being set first.
            setContentView(R.layout.alh);

            scrollView = findViewById(R.id.h_scroll);

            adRequest = new AdRequest.Builder().build();
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id2));
            // Without clearing, earlier children would remain next to the new AdView.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // Offline at creation means no ad request for this instance, because loadAd is not
            // called anywhere else.
            if (isNetworkConnected()) {
                loadAd();
            }

            headingView = findViewById(R.id.tvLyricsHh);
            lyricsView = findViewById(R.id.tvLyricsHd);

            // The inner catch keeps a text rendering error from skipping the handler and scroll
            // setup.
            try {
                String str = "श्रीमन नारायण नारायण हरि हरि।<br>" +
                        "तेरी लीला सबसे न्यारी न्यारी हरि हरि।<br>" +
                        "भजमन नारायण नारायण हरि हरि।<br>" +
                        "जय जय नारायण नारायण हरि हरि॥<br><br>" +
                        "श्रीमन नारायण नारायण हरि हरि॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "लक्ष्मी नारायण नारायण हरि हरि।<br>" +
                        "बोलो नारायण नारायण हरि हरि।<br>" +
                        "भजो नारायण नारायण हरि हरि।<br>" +
                        "जय जय नारायण नारायण हरि हरि॥<br><br>" +
                        "श्रीमन नारायण नारायण हरि हरि।<br>" +
                        "तेरी लीला सबसे न्यारी न्यारी हरि हरि।<br>" +
                        "श्रीमन नारायण नारायण हरि हरि॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "सत्य नारायण नारायण हरि हरि।<br>" +
                        "जपो नारायण नारायण हरि हरि।<br>" +
                        "भजो नारायण नारायण हरि हरि।<br>" +
                        "जय जय नारायण नारायण हरि हरि॥<br><br>" +
                        "श्रीमन नारायण नारायण हरि हरि।<br>" +
                        "तेरी लीला सबसे न्यारी न्यारी हरि हरि।<br>" +
                        "श्रीमन नारायण नारायण हरि हरि॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "सूर्य नारायण नारायण हरि हरि।<br>" +
                        "बोलो नारायण नारायण हरि हरि।<br>" +
                        "भजमन नारायण नारायण हरि हरि।<br>" +
                        "जय जय नारायण नारायण हरि हरि॥<br><br>" +
                        "श्रीमन नारायण नारायण हरि हरि।<br>" +
                        "तेरी लीला सबसे न्यारी न्यारी हरि हरि।<br>" +
                        "श्रीमन नारायण नारायण हरि हरि॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "विष्णु नारायण नारायण हरि हरि।<br>" +
                        "जपो नारायण नारायण हरि हरि।<br>" +
                        "भजो नारायण नारायण हरि हरि।<br>" +
                        "जय जय नारायण नारायण हरि हरि॥<br><br>" +
                        "श्रीमन नारायण नारायण हरि हरि।<br>" +
                        "तेरी लीला सबसे न्यारी न्यारी हरि हरि।<br>" +
                        "श्रीमन नारायण नारायण हरि हरि॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>" +
                        "ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br><br>" +
                        "हरि ॐ नमो नारायणा।<br>" +
                        "ॐ नमो नारायणा।<br>" +
                        "हरि ॐ नमो नारायणा॥<br>";

                // Html.fromHtml turns each <br> into a newline, and the doubled <br><br> gives
                // blank separator lines.
                Spanned spanned = Html.fromHtml(str);
                lyricsView.setText(spanned);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scrollView.setSmoothScrollingEnabled(true);
            // Counter starts at 0, so the first tick sets it to 1.
            scrollPosition = 0;
            handler = new Handler();
            startScrolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops ticks first so no Runnable touches views after the AdView and the activity are
        // torn down.
        stopScrolling();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ticks stop while the activity is paused, and the AdView is paused before the
        // superclass call.
        stopScrolling();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Also runs right after onCreate on first launch; the ScrollView keeps its offset across a
        // pause, so scrolling continues from where it stopped.
        startScrolling();
    }
}
