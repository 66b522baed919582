// Stand-in for an in-app billing processor: it answers unpaid.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class c {

    private static final String PREFS = "billing_stub";

    public interface b {

        /** Product purchased. */
        void a(String productId, h transactionDetails);

        /** Billing error or cancel. */
        void a(int errorCode, Throwable error);

        /** Billing initialised. */
        void e_();

        /** Purchase history restored. */
        void d_();
    }

    private final Context context;
    private b handler;

    private c(Context context, b handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /** Creates the processor; the licence key is not checked. */
    public static c a(Context context, String licenseKey, b handler) {
        return new c(context, handler);
    }

    /** Initialise. */
    public void c() {
        b listener = handler;
        if (listener != null) {
            listener.e_();
        }
    }

    /** Purchase. */
    public void a(Activity activity, String productId) {
        b listener = handler;
        if (listener == null) {
            return;
        }
        if (b(productId)) {
            listener.a(productId, new h(productId));
        } else {
            listener.a(1 /* cancelled by user */, null);
        }
    }

    /** Is purchased: only a test-written preference can say so. */
    public boolean b(String productId) {
        if (productId == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(productId, false);
    }

    /** Handles an activity result: never. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Release. */
    public void d() {
        handler = null;
    }
}
