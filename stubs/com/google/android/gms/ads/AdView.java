// Stand-in for the Google Mobile Ads SDK, which is not served here: ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner view. It makes no network call: it keeps its unit id, its size, the request it loaded
 * and whether it is paused or destroyed, so that a run can see them.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest loadedRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest request) {
        loadedRequest = request;
    }

    /** The request last loaded, or null while none has been. */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }

    // Takes the banner's size in pixels, or none before a size is set, rather than all the room
    // that the container offers.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(Math.round(adSize.getWidth() * density),
                    Math.round(adSize.getHeight() * density));
        }
    }

    /** Destroys the ad. */
    public void destroy() {
        destroyed = true;
    }

    /** Pauses the ad. */
    public void pause() {
        paused = true;
    }

    /** Resumes the ad. */
    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
