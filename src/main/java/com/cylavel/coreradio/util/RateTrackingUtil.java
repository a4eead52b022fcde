/*
 * Decides whether to show an app-rating dialog, using an open counter and two flags kept in the
 * APPLICATION_RATING shared preferences, and handles what the user picks in it. showRating adds
 * one to the counter and stops for good once the user has rated. Otherwise it shows the dialog on
 * multiples of app_rating_interval, or of app_rating_interval_reset after a decline. The dialog's
 * buttons and rating bar log to analytics and Firebase, write the rated or don't-show flag through
 * the editor passed down from showRating, and may open the store listing or a support mail.
 */
package com.cylavel.coreradio.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.cylavel.coreradio.R;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;

public class RateTrackingUtil {

    private static final String tag = "RateTrackingUtil";

    /**
     * Every call counts as one open: the counter is incremented and saved before any check, so
     * calls that return null still advance it. It returns the dialog it showed, or null.
     */
    public static AlertDialog showRating(final Context context) {
        final SharedPreferences rate_preferences = context.getSharedPreferences("APPLICATION_RATING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = rate_preferences.edit();
        long open_count = rate_preferences.getLong("TRACK_APPLICATION_OPEN", 0) + 1;
        editor.putLong("TRACK_APPLICATION_OPEN", open_count).apply();
        boolean rate_application = rate_preferences.getBoolean("TRACK_RATE_APPLICATION", false);

        //if user rated already don't show rating popup
        if (rate_application) return null;

        boolean rate_dont_show = rate_preferences.getBoolean("TRACK_DONT_SHOW_AGAIN", false);
        if (rate_dont_show) {
            // After a decline the dialog comes back only when the count reaches a multiple of this
            // reset interval; with 10 that is count 10, 20 and so on. The string must parse as a
            // positive integer.
            int reset_interval = Integer.parseInt(context.getString(R.string.app_rating_interval_reset));
            if (open_count % reset_interval == 0) {
                // The flag is cleared with a synchronous commit, and the dialog is shown only if
                // that write succeeded.
                if (editor.putBoolean("TRACK_DONT_SHOW_AGAIN", false).commit()) {
                    // The reset to 0 stays pending in the editor and is saved only when a later
                    // callback applies this same editor.
                    editor.putLong("TRACK_APPLICATION_OPEN", 0);
                    return showRatingDialog(context, editor);
                }
            }
        } else {
            int interval = Integer.parseInt(context.getString(R.string.app_rating_interval));
            // With an interval of 5, counts 5, 10, 15 and so on show the dialog, unless a callback
            // has applied the pending reset, after which counting starts again from 1.
            if (open_count % interval == 0) {
                editor.putLong("TRACK_APPLICATION_OPEN", 0);
                return showRatingDialog(context, editor);
            }
        }
        return null;
    }


    /**
     * Creates its own Firebase and analytics managers, logs the display, and wires each control to
     * the handlers below, which share the editor from showRating.
     */
    private static AlertDialog showRatingDialog(Context context, SharedPreferences.Editor editor) {
        FirebaseManager firebaseManager = new FirebaseManager(context);
        AnalyticsManager analyticsManager = new AnalyticsManager(context);

        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_RATING_POPUP_DISPLAYED);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        builder.setView(dialogLayout);

        builder.setPositiveButton(R.string.rate_popup_positive_button_message, (dialog, which)
                -> onPositiveButtonClicked(analyticsManager, firebaseManager, context, editor, dialog, which));
        builder.setNegativeButton(R.string.rate_popup_negative_button_message, (dialog, which) ->
                onNegativeButtonClicked(analyticsManager, firebaseManager, editor, dialog, which));
        builder.setNeutralButton(R.string.rate_popup_neutral_button_message, (dialog, which) ->
                onNeutralButtonClicked(analyticsManager, firebaseManager, dialog, which));

        // The rating bar listener is attached after show() because its lambda needs the
        // AlertDialog that show() returns in order to dismiss it.
        AlertDialog dialog = builder.show();

        RatingBar dialog_rating_bar = dialogLayout.findViewById(R.id.dialog_rating_bar);
        dialog_rating_bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) ->
                onRatingScoreSelected(analyticsManager, firebaseManager, editor, context, dialog, ratingBar, rating, fromUser));

        return dialog;
    }

    private static void onRatingScoreSelected(AnalyticsManager analyticsManager, FirebaseManager firebaseManager, SharedPreferences.Editor editor, Context context, AlertDialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        // Log
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_RATING_POPUP_SCORE_SELECTED, String.valueOf(rating));
        firebaseManager.logEventRateScore(String.valueOf(rating));

        // A score of 3 or more counts as rating the app and opens the store. Lower scores set the
        // don't-show flag and open a mail chooser addressed to support, with the package name in
        // the subject.
        if (rating >= 3) {
            if (editor != null) editor.putBoolean("TRACK_RATE_APPLICATION", true).apply();
            openStore(context);
        } else {
            if (editor != null) editor.putBoolean("TRACK_DONT_SHOW_AGAIN", true).apply();
            Uri uri = Uri.parse("mailto:" + context.getString(R.string.email_support));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject) + " (" + context.getPackageName() + ")");
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        }

        dialog.dismiss();
    }

    private static void onNeutralButtonClicked(AnalyticsManager analyticsManager, FirebaseManager firebaseManager, DialogInterface dialog, int which) {
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_RATING_POPUP_NEUTRAL_OPTION_SELECTED);
        // Not now writes no flag, so the normal interval keeps applying.
        firebaseManager.logEventRate(FirebaseManager.EVENT_RATE_NOT_NOW);

        dialog.dismiss();
    }

    private static void onNegativeButtonClicked(AnalyticsManager analyticsManager, FirebaseManager firebaseManager, SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        // Log
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_RATING_POPUP_NEGATIVE_OPTION_SELECTED);
        firebaseManager.logEventRate(FirebaseManager.EVENT_RATE_NEVER);

        // Declining switches showRating to the reset interval on later calls.
        if (editor != null) editor.putBoolean("TRACK_DONT_SHOW_AGAIN", true).apply();
        dialog.dismiss();
    }

    private static void onPositiveButtonClicked(AnalyticsManager analyticsManager, FirebaseManager firebaseManager, Context context, SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        // Log
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SOCIAL, AnalyticsManager.EVENT_RATING_POPUP_POSITIVE_OPTION_SELECTED);
        firebaseManager.logEventRate(FirebaseManager.EVENT_RATE_OK);

        openStore(context);
        // Once this flag is saved, every later showRating call returns null right after counting.
        if (editor != null) editor.putBoolean("TRACK_RATE_APPLICATION", true).apply();
        dialog.dismiss();
    }

    private static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store takes market links: the store's web page opens instead.
            context.startActivity(IntentUtil.getRateApplicationIntent(context));
        }
    }
}
