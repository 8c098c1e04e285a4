/*
 * Opens other apps for three actions: a feedback mail, the app's store page and a share of the
 * store link. Each public method builds an implicit intent from the package name and string
 * resources and passes it to start. start adds a new-task flag when the context is not an Activity
 * and turns a missing handler into a toast. rateApp tries the market scheme itself and falls back
 * to the web page through start only when no app handles that scheme.
 */
package com.search.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sound.music.mp3.musicplayer.R;

/**
 * Feedback mail, store rating and sharing the app's store link.
 */
public class ShareUtils {

    private static String storeLink(Context context) {
        // The https page for this package; rateApp uses it as its fallback and shareApp sends it
        // as text.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private static void start(Context context, Intent intent) {
        try {
            // startActivity from a non-Activity context, such as the application or a service,
            // throws unless the intent starts a new task.
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiUtils.showToast(context, R.string.msg_no_app_to_open);
        }
    }

    public static void sendFeedback(Context context) {
        // An empty mailto: uri lets only apps that handle mail addresses answer, and the user
        // fills in the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + context.getString(R.string.lbl_feedback));
        start(context, Intent.createChooser(intent, context.getString(R.string.lbl_feedback)));
    }

    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles market: links; if the browser fallback also finds
            // no handler, start shows the toast.
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + "\n" + storeLink(context));
        start(context, Intent.createChooser(intent, context.getString(R.string.lbl_share_app)));
    }
}
