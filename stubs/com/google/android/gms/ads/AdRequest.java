// Stand-in for Google Mobile Ads (not served by any registry here): no ad network, no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
