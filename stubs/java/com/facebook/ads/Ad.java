// Stand-in for the Facebook ad network: no ad ever loads (see AdLoader).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
