// Stand-in for the Audience Network Ad type (not served here): the app only receives it in callbacks.
package com.facebook.ads;

public interface Ad {
}
