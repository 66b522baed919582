// Stand-in for the AdMob mediation adapter: only used as a key for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
