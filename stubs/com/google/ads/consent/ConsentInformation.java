// Stand-in for the Google consent SDK: the user is not in the EEA; the status is stored on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_stub", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Requests a consent information update: it answers the stored status. */
    public void a(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = f();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(status);
            }
        });
    }

    /** Is the request location in the EEA or unknown: no. */
    public boolean e() {
        return false;
    }

    /** The stored consent status, UNKNOWN until one is set. */
    public ConsentStatus f() {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    /** Stores the consent status. */
    public void a(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }
}
