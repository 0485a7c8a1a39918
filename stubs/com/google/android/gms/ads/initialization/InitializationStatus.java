// Stand-in for Google Mobile Ads (not served by any registry here): no ad network, no ad ever loads.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
