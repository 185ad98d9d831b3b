// Stand-in for the Audience Network AdError (not served here): the app only receives it in onError.
package com.facebook.ads;

public class AdError {
}
