// Stand-in for the Google Mobile Ads SDK, which is not served here: ad services are not rebuilt.
package com.google.android.gms.ads;

/** An ad request; the stand-in carries nothing and sends nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
