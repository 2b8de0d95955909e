// Stand-in for Facebook Audience Network's AdError: why an ad failed.
package com.facebook.ads;

public class AdError {
}
