// Stands in for com.pixplicity.generate.Rate (the served 1.1.2 lacks setRepeatCount and remainingCount).
// Launches are counted in SharedPreferences; once triggerCount launches (repeatCount after an
// earlier request) have passed and the app has been in use for the minimum time, showRequest
// asks for a rating in a Snackbar (if given a parent) or a dialog. Rating opens the Play Store.
package com.pixplicity.generate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

public class Rate {
    private static final String PREFS = "com.pixplicity.generate.rate";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static final String KEY_ASKED = "asked";
    private static final String KEY_RATED = "rated";

    private final Context context;
    private final SharedPreferences prefs;
    private final int triggerCount;
    private final int repeatCount;
    private final int minimumInstallTime;
    private final Uri feedbackUri;
    private final ViewGroup snackBarParent;

    public static class Builder {
        private final Context context;
        private int triggerCount = 10;
        private int repeatCount = 10;
        private int minimumInstallTime;
        private Uri feedbackUri;
        private ViewGroup snackBarParent;

        public Builder(Context context) {
            this.context = context;
        }

        /** Launches before the first request. */
        public Builder setTriggerCount(int triggerCount) {
            this.triggerCount = triggerCount;
            return this;
        }

        /** Launches between a declined request and the next one. */
        public Builder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        /** Milliseconds since the first counted launch before any request. */
        public Builder setMinimumInstallTime(int minimumInstallTime) {
            this.minimumInstallTime = minimumInstallTime;
            return this;
        }

        /** Where the request's feedback choice leads (dialog form). */
        public Builder setFeedbackAction(Uri feedbackUri) {
            this.feedbackUri = feedbackUri;
            return this;
        }

        /** Shows the request as a Snackbar in parent instead of a dialog. */
        public Builder setSnackBarParent(ViewGroup parent) {
            this.snackBarParent = parent;
            return this;
        }

        public Rate build() {
            return new Rate(this);
        }
    }

    private Rate(Builder builder) {
        context = builder.context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        triggerCount = builder.triggerCount;
        repeatCount = builder.repeatCount;
        minimumInstallTime = builder.minimumInstallTime;
        feedbackUri = builder.feedbackUri;
        snackBarParent = builder.snackBarParent;
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
        }
    }

    /** Counts one launch. */
    public Rate count() {
        prefs.edit().putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
        return this;
    }

    /** Launches still to count before a request may be shown. */
    public int getRemainingCount() {
        int threshold = prefs.getBoolean(KEY_ASKED, false) ? repeatCount : triggerCount;
        return Math.max(0, threshold - prefs.getInt(KEY_LAUNCHES, 0));
    }

    /** Shows the request when it is due; returns whether it was shown. */
    public boolean showRequest() {
        long inUseFor = System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (prefs.getBoolean(KEY_RATED, false) || getRemainingCount() > 0 || inUseFor < minimumInstallTime) {
            return false;
        }
        // Counting starts again, towards repeatCount, whatever the answer.
        prefs.edit().putBoolean(KEY_ASKED, true).putInt(KEY_LAUNCHES, 0).apply();
        String message = "Enjoying " + context.getApplicationInfo().loadLabel(context.getPackageManager())
                + "? Please rate it on Google Play.";
        if (snackBarParent != null) {
            Snackbar.make(snackBarParent, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("Rate", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPlayStore();
                        }
                    })
                    .show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPlayStore();
                        }
                    })
                    .setNegativeButton("Not now", null);
            if (feedbackUri != null) {
                dialog.setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_SENDTO, feedbackUri));
                    }
                });
            }
            dialog.show();
        }
        return true;
    }

    private void openPlayStore() {
        prefs.edit().putBoolean(KEY_RATED, true).apply();
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
