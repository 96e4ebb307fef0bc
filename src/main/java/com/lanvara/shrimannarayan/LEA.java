/*
 * Shows a fixed block of HTML text in a scrolling TextView under an adaptive banner ad, and
 * scrolls the text slowly on its own. onCreate sets the layout, attaches a new AdView to the
 * container and loads an ad only when a network is up, then renders the text and starts a Handler
 * chain of scrollTask ticks. Each tick moves the ScrollView down one pixel when
 * AppConfig.autoScrollEnabled is set, then posts itself again 200 ms later. onPause and
 * onBackPressed cancel the chain and onResume starts it again, while the AdView is paused, resumed
 * and destroyed along with the activity.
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

public class LEA extends Activity {
    private TextView headingView, lyricsView;
    private ScrollView scrollView;
    /**
     * Tick counter, wrapped so it stays within the text's line indices.
     */
    private int scrollPosition;
    /**
     * Assigned in onCreate just before scrolling first starts; startScrolling and stopScrolling
     * both post and remove through it.
     */
    private Handler handler;

    /**
     * Holds only the AdView built in onCreate, because the container is cleared before that view
     * is added.
     */
    FrameLayout adContainer;
    private AdRequest adRequest;
    private AdView adView;

    // Scrolls the lyrics by one pixel every 200 ms while auto-scroll is enabled.
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollPosition++;
            // Wraps the counter: with 80 laid-out lines it runs 1 to 79 and then resets to 0;
            // before layout getLineCount() is 0, so every tick resets it to 0.
            if (scrollPosition > lyricsView.getLineCount() - 1) {
                scrollPosition = 0;
            }
            // The flag is read on every tick and the chain keeps running while it is off, so
            // turning it on or off takes effect within 200 ms without restarting anything.
            if (AppConfig.autoScrollEnabled) {
                scrollView.smoothScrollBy(0, 1);
            }
            // Reposting from inside run() is what keeps the ticks going until a removeCallbacks
            // call drops the pending post.
            handler.postDelayed(this, 200);
        }
    };

    /**
     * Returns an anchored adaptive banner size that spans the full display width in the current
     * orientation.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Calculate the width of the ad.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The SDK takes the width in density-independent pixels: for example, 1080 px at density
        // 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Return the banner ad size for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected;
     * no manager or no active network both give false.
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
     * The size is set on the AdView before the request is loaded, since a load needs a size.
     */
    private void loadAd() {
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void startScrolling() {
        // The first one-pixel step comes 200 ms after this call, not immediately.
        // onCreate and onResume both start the ticks: a task still pending goes first, so one
        // chain runs at a time.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, 200);
    }

    private void stopScrolling() {
        // removeCallbacksAndMessages(null) clears everything queued on this handler, which already
        // includes the scroll task.
        handler.removeCallbacks(scrollTask);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels pending ticks as the activity is left with the back key.
        stopScrolling();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Installs CrashHandler for uncaught exceptions on any thread in the process that has
            // no handler of its own, not only for this activity.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            getResources().getConfiguration();
            // The layout must be set before the findViewById calls below, which would otherwise
            // find nothing.
            setContentView(R.layout.ale);

            scrollView = findViewById(R.id.e_scroll);
            adRequest = new AdRequest.Builder().build();
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id2));
            // Clearing first leaves exactly one AdView in the container.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // An ad is requested only here, so if there is no connection at creation, no ad loads
            // for the life of this activity instance.
            if (isNetworkConnected()) {
                loadAd();
            }

            headingView = findViewById(R.id.tvLyricsEh);
            lyricsView = findViewById(R.id.tvLyricsEd);

            // A failure while rendering the text is caught here, so the scroll setup below still
            // runs.
            try {
                String str = "Shriman Narayan Narayan Hari Hari<br>" +
                        "Teri Leela Sabse Nyarai Nyarai Hari Hari<br>" +
                        "Bhajman Narayan Narayan Hari Hari<br>" +
                        "Jai Jai Narayan Narayan Hari Hari<br>" +
                        "<br>Shriman Narayan Narayan Hari Hari<br>" +
                        "<br>" +
                        "Hari Om Namo Narayana<br>" +
                        "Om Namo Narayana<br>" +
                        "Hari Om Namo Narayana<br>" +
                        "<br>Hari Om Namo Narayana<br>" +
                        "Om Namo Narayana<br>" +
                        "Hari Om Namo Narayana<br>" +
                        "<br>" +
                        "Lakshmi Narayan Narayan Hari Hari<br>"+
                        "Bolo Narayan Narayan Hari Hari<br>"+
                        "Bhajo Narayan Narayan Hari Hari<br>"+
                        "Jai Jai Narayan Narayan Hari Hari<br>"+
                        "<br>Shriman Narayan Narayan Hari Hari<br>"+
                        "Teri Leela Sabse Nyarai Nyarai Hari Hari<br>"+
                        "Shriman Narayan Narayan Hari Hari<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>" +
                        "Satya Narayan Narayan Hari Hari<br>"+
                        "Japo Narayan Narayan Hari Hari<br>"+
                        "Bhajo Narayan Narayan Hari Hari<br>"+
                        "Jai Jai Narayan Narayan Hari Hari<br>"+
                        "<br>Shriman Narayan Narayan Hari Hari<br>"+
                        "Teri Leela Sabse Nyarai Nyarai Hari Hari<br>"+
                        "Shriman Narayan Narayan Hari Hari<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>" +
                        "Surya Narayan Narayan Hari Hari<br>"+
                        "Bolo Narayan Narayan Hari Hari<br>"+
                        "Bhajman Narayan Narayan Hari Hari<br>"+
                        "Jai Jai Narayan Narayan Hari Hari<br>"+
                        "<br>Shriman Narayan Narayan Hari Hari<br>"+
                        "Teri Leela Sabse Nyarai Nyarai Hari Hari<br>"+
                        "Shriman Narayan Narayan Hari Hari<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>" +
                        "Vishnu Narayan Narayan Hari Hari<br>"+
                        "Japo Narayan Narayan Hari Hari<br>"+
                        "Bhajo Narayan Narayan Hari Hari<br>"+
                        "Jai Jai Narayan Narayan Hari Hari<br>"+
                        "<br>Shriman Narayan Narayan Hari Hari<br>"+
                        "Teri Leela Sabse Nyarai Nyarai Hari Hari<br>"+
                        "Shriman Narayan Narayan Hari Hari<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>"+
                        "<br>Hari Om Namo Narayana<br>"+
                        "Om Namo Narayana<br>"+
                        "Hari Om Namo Narayana<br>" +
                        "";

                // Each <br> becomes a line break, so <br><br> leaves an empty line between blocks.
                Spanned spanned = Html.fromHtml(str);
                lyricsView.setText(spanned);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scrollView.setSmoothScrollingEnabled(true);
            // Counting starts at the top; the first tick moves it to 1.
            scrollPosition = 0;
            handler = new Handler();
            startScrolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Ticks are cancelled before the AdView is destroyed and before the superclass teardown
        // runs.
        stopScrolling();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // No ticks run while the activity is out of the foreground; onResume posts a new chain.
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
        // Resumes from wherever the ScrollView was left, since pausing stops only the ticks and
        // not the scroll offset.
        startScrolling();
    }
}
