// Stand-in for an in-app billing processor: it answers unpaid. Nothing here records a purchase;
// only a test may mark a product as paid in the "billing_stub" preferences.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class c {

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
        this.context = context;
        this.handler = handler;
    }

    /** Creates the processor; the licence key is not checked. */
    public static c a(Context context, String licenseKey, b handler) {
        return new c(context, handler);
    }

    /** Initialise. */
    public void c() {
        handler.e_();
    }

    /** Purchase: an owned product reports purchased, anything else ends cancelled. */
    public void a(Activity activity, String productId) {
        if (b(productId)) {
            handler.a(productId, new h());
        } else {
            handler.a(1, null);
        }
    }

    /** Is purchased. */
    public boolean b(String productId) {
        return context.getSharedPreferences("billing_stub", Context.MODE_PRIVATE).getBoolean(productId, false);
    }

    /** Handles an activity result: never, as no purchase flow is started. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Release. */
    public void d() {
        handler = null;
    }
}
