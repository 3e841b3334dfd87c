// Stand-in for the Facebook ad network: test devices change nothing, since no ad loads.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
