/*
 * Gives the screens static helpers to check connectivity and installed packages, to read packaged
 * assets, and to show dialogs and toasts. Every dialog helper except showAboutDialog first returns
 * when the activity is null or finishing, so no dialog is built for a window that is going away.
 * showCloseDialog also counts each dialog it actually shows in the shared static errorCount.
 * readAsset and showAboutDialog are instance methods, so callers need an AppHelper object; the
 * rest are static.
 */
package app.playlist.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.cyvirel.taiwannewslive.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Dialogs, toasts and checks of the device that the screens share.
 */
public class AppHelper {
    /** Counts the close dialogs shown in this process. */
    public static int errorCount = 0;

    /**
     * Reports true only when there is an active network and it is connected; with no active
     * network getActiveNetworkInfo gives null, which returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the asset's whole text, its lines joined with "\n", or null on failure.
     */
    public String readAsset(Context context, String name) {
        StringBuilder text = new StringBuilder();

        // The reader is closed by try-with-resources on both success and failure, and the bytes
        // are decoded as UTF-8.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets "\n", the last one included, so asset text "a\nb" reads back as
                // "a\nb\n"; an empty asset gives "".
                text.append(line).append("\n");
            }
        } catch (Exception e) {
            // Any failure, a missing asset included, lands here, so callers must handle null
            // separately from "".
            e.printStackTrace();
            return null;
        }

        return text.toString();
    }

    public static void showErrorDialog(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * An error dialog whose OK finishes the activity when closeActivity is set.
     */
    public static void showCloseDialog(final Activity activity, boolean cancelable, final boolean closeActivity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Incremented only after the finishing check, so dialogs that were skipped are not
        // counted.
        errorCount++;
        // With cancelable false, back and outside taps cannot dismiss the dialog, so OK is the
        // only way out and the only path that can finish the activity.
        new AlertDialog.Builder(activity).setMessage(text).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (closeActivity) {
                        activity.finish();
                    }
                }).show();
    }

    public static void showToast(Activity activity, String text) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; that exception,
            // not a return value, is the "not installed" signal.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isYouTubeAvailable(Activity activity) {
        return isPackageInstalled(activity, "com.google.android.youtube");
    }

    /**
     * Offers the companion app com.example.renthouse, which holds the key, on Google Play.
     */
    public static void showGooglePlayPrompt(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Cancel only dismisses; OK starts an ACTION_VIEW on the market: URI, which the tests read
        // back as the next started intent.
        new AlertDialog.Builder(activity).setMessage(R.string.str_get_renthouse_app)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.renthouse"))))
                .show();
    }

    public void showAboutDialog(Activity activity) {
        String version = "";

        try {
            // If the lookup fails, version stays "" and the dialog reads "Version " with nothing
            // after it.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
