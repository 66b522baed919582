// Stand-in for the Google consent SDK: there is no consent form service.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener;
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
        this.adFreeOption = builder.adFreeOption;
    }

    /** Load: there is no consent form service, so it reports an error. */
    public void a() {
        final ConsentFormListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.a("consent form unavailable");
            }
        });
    }

    /** Show. */
    public void b() {
        final ConsentFormListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.b();
            }
        });
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** With the personalized option. */
        public Builder a() {
            this.personalizedOption = true;
            return this;
        }

        /** With the non-personalized option. */
        public Builder b() {
            this.nonPersonalizedOption = true;
            return this;
        }

        /** With the ad-free option. */
        public Builder c() {
            this.adFreeOption = true;
            return this;
        }

        /** Builds the form. */
        public ConsentForm d() {
            return new ConsentForm(this);
        }
    }
}
