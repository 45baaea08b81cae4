/*
 * Static helpers that launch activities in another package through explicit intents, passing page
 * data as string or boolean extras. Each method builds a fresh intent, so the calls share no
 * state, and the extra keys must match the names the target activities read.
 */
package com.dorbevan.lanrovio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens pages of the com.dorbevan.lite package by explicit class name. NEW_TASK lets them start from
 * non-activity contexts.
 */
public class AppNavigator {

    public static void openLogUpload(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.LogUploadActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Title and url are passed unchecked, so null values are stored as null extras.
     */
    public static void openWebView(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.WebViewActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Alias for openWebView, with identical extras and flags.
     */
    public static void openWebPage(Context context, String title, String url) {
        openWebView(context, title, url);
    }

    public static void openWebViewForUpload(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.WebViewActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Opens the same page as openWebView; the boolean extra "upload" set to true is the only
        // difference.
        intent.putExtra("upload", true);
        context.startActivity(intent);
    }

    /**
     * No NEW_TASK flag here, because launching for a result into a new task makes the platform
     * return a canceled result at once. Request code 273 is what the caller's onActivityResult
     * receives.
     */
    public static void openWebViewForResult(Activity activity, String title, String url) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.WebViewActivity");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 273);
    }

    public static void openDialogEdit(Context context, String question, String answer, String quesId, String ansId) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.DialogEditActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("question", question);
        intent.putExtra("answer", answer);
        // The two ids travel alongside the question and answer texts under separate keys.
        intent.putExtra("question_id", quesId);
        intent.putExtra("answer_id", ansId);
        context.startActivity(intent);
    }
}
