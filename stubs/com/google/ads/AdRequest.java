// Stand-in for the ad service's request: AdView.loadAd takes it and asks for nothing.
package com.google.ads;

/**
 * Carries no options, unlike the SDK's request.
 */
public class AdRequest {
}
