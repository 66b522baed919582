// Stand-in for the Google consent SDK: the user is not in the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS = "consent_stub";
    private static final String KEY_STATUS = "status";

    private static ConsentInformation instance;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    /** Requests a consent information update. */
    public void a(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        if (listener == null) {
            return;
        }
        final ConsentStatus status = f();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(status);
            }
        });
    }

    /** Is the request location in the EEA or unknown. */
    public boolean e() {
        return false;
    }

    /** The stored consent status. */
    public ConsentStatus f() {
        String name = prefs().getString(KEY_STATUS, null);
        if (name == null) {
            return ConsentStatus.UNKNOWN;
        }
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    /** Stores the consent status. */
    public void a(ConsentStatus status) {
        SharedPreferences.Editor editor = prefs().edit();
        if (status == null) {
            editor.remove(KEY_STATUS);
        } else {
            editor.putString(KEY_STATUS, status.name());
        }
        editor.apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
