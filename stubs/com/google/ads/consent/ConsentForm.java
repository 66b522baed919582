// Stand-in for the Google consent SDK: there is no consent form service.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Load: there is no consent form service, so it reports an error. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a("consent form unavailable");
            }
        });
    }

    /** Show: never reached, as no form loads. */
    public void b() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** The personalized, non-personalized and ad-free options: the stand-in shows none. */
        public Builder a() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public Builder c() {
            return this;
        }

        /** Builds the form. */
        public ConsentForm d() {
            return new ConsentForm(listener);
        }
    }
}
