// Stand-in for the Google consent SDK: the user is not in the EEA.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    /** Consent information updated. */
    void a(ConsentStatus consentStatus);

    /** Consent information update failed. */
    void a(String errorDescription);
}
