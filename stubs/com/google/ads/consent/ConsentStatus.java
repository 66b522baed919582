// Stand-in for the Google consent SDK: the user is not in the EEA.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
