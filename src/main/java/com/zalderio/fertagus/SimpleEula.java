/*
 * Shows a licence dialog once per app version code for the given activity. show builds a
 * preference key from the version code and skips the dialog when that key is already true.
 * Accepting stores true under the key. Declining finishes the activity, so the dialog returns on
 * the next run.
 */
package com.zalderio.fertagus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class SimpleEula {

    private Activity mActivity;
    /**
     * Prefix of the per-version preference key; version code 7, for example, gives eula_7.
     */
    private String EULA_PREFIX = "eula_";

    public SimpleEula(Activity context) {
            mActivity = context;
    }

    /**
     * Returns null when the lookup throws NameNotFoundException, after printing the stack trace;
     * show reads fields from the result.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
                pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        return pi;
    }

    public void show() {
        PackageInfo versionInfo = getPackageInfo();

        // The eulaKey changes every time you increment the version number in
        // the AndroidManifest.xml
        final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(mActivity);
        // A missing key reads as false, so a new version code shows the dialog again even if an
        // earlier version was accepted.
        boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
        if (hasBeenShown == false) {

                // Show the Eula
                String title = mActivity.getString(R.string.app_name) + " v"
                                + versionInfo.versionName;

                String message = mActivity.getString(R.string.eula);

                // Closing the dialog without either button stores nothing, so it shows again on
                // the next call.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.concordo,
                                        new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        // Mark this version as read.
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putBoolean(eulaKey, true);
                                                        // commit writes synchronously, before the dialog
                                                        // closes.
                                                        editor.commit();
                                                        dialog.dismiss();
                                                }
                                        })
                        .setNegativeButton(R.string.discordo,
                                        new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        // Close the activity as they have declined
                                                        // the EULA
                                                        mActivity.finish();

                                                }

                                        });
                builder.create().show();

        }
    }
}
