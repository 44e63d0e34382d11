// Stand-in for the Google AdMob SDK: the common type of the ad views and interstitials.
package com.google.ads;

public interface Ad {
}
