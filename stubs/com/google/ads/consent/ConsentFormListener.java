// Stand-in for the Google consent SDK: the user is not in the EEA.
package com.google.ads.consent;

public interface ConsentFormListener {

    /** The form loaded. */
    void a();

    /** The form closed. */
    void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    /** The form opened. */
    void b();

    /** The form failed. */
    void a(String errorDescription);
}
