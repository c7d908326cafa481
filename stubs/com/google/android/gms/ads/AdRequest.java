// Stand-in for Google Mobile Ads (ad services are not rebuilt here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
