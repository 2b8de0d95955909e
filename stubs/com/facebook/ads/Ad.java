// Stand-in for Facebook Audience Network's Ad (the ad network is not here).
package com.facebook.ads;

public interface Ad {
}
