// Stand-in for the Facebook Audience Network SDK: there is never an ad to fill.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
