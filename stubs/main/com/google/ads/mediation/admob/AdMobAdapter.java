// Stand-in for the AdMob mediation adapter: requests name its class to key their extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
