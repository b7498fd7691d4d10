/*
 * Compares the app's version with the one shown on its store page. doInBackground fetches the
 * store page with Jsoup and stores the text picked by a CSS selector in latestVersion; the JSON
 * object it returns is empty, so that field alone carries the result to onPostExecute. If
 * compareVersions finds the store version newer and the context is a non-finishing activity other
 * than SplashActivity, a non-cancelable dialog offers the update.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class VersionCheckTask extends AsyncTask<String, String, JSONObject> {
    public VersionCheckTask(String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    /**
     * latestVersion stays null until doInBackground reads it from the page.
     */
    private String currentVersion, latestVersion;
    private Context context;


    private ViewGroup getContentRoot(int viewId) {
        return null;
    }

    private void showUpdateDialog() {
        AlertDialog dialog;
        ViewGroup contentRoot = getContentRoot(android.R.id.content);

        // getContentRoot gives null, so the layout is inflated unattached and without a parent's
        // layout params.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.my_dialog1, contentRoot, false);

        TextView txtTitle = dialogLayout.findViewById(R.id.tvDialogTextTitle);
        TextView txtText = dialogLayout.findViewById(R.id.tvDialogText);
        TextView btUpdate = dialogLayout.findViewById(R.id.Update);



        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside touches cannot close the dialog; the Update button closes it.
        builder.setCancelable(false);

        builder.setView(dialogLayout);
        dialog = builder.create();
        dialog.show();

        btUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                // After opening the store page, the dialog closes and the calling activity
                // finishes.
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

    }
    /**
     * Compares dot-separated numeric parts left to right: "1.10" vs "1.9" gives 1 since 10 > 9.
     * When all shared parts match, the longer string is greater, so "1.2" vs "1.2.0" gives -1. A
     * non-numeric part such as "1.0b" makes Integer.valueOf throw.
     */
    public int compareVersions(String str1, String str2) {

        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version
        // string
        while (i < vals1.length && i < vals2.length) {
            if (Integer.valueOf(vals1[i]) < Integer.valueOf(vals2[i])) {
                return -1;
            } else if (Integer.valueOf(vals1[i]) > Integer.valueOf(vals2[i])) {
                return 1;
            } else {
                i++;
            }
        }
// now either str1 or str2 is at it's end or are equal
        if (vals1.length < vals2.length) {
            return -1;
        } else if (vals1.length > vals2.length) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            String accStore = ApiConfig.storeUrl + "details?id=" + context.getPackageName() + "&hl=en";
            Connection connection = Jsoup.connect(accStore);
            // Waits up to 30000 ms (30 s) for the page.
            connection.timeout(30000);
            connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.referrer("http://www.google.com");

            // ownText keeps only the element's own text, not that of nested elements; first() is
            // null when nothing matches the selector.
            latestVersion = connection.get().select("div.hAyfc:nth-child(4) .IQ1z0d .htlgb").first().ownText();

            Log.e("latestversion", "---" + latestVersion);

        } catch (IOException e) {
            // On a network failure latestVersion stays null.
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        try {
            int status = compareVersions(latestVersion, currentVersion);

            if (latestVersion != null) {
                System.out.println(latestVersion);
                // 1 means the store version is strictly newer; equal or older versions show
                // nothing.
                if (status == 1) {
                    if (!(context instanceof SplashActivity)) {
                        // No dialog is attached to an activity that is already finishing.
                        if (!((Activity) context).isFinishing()) {
                            showUpdateDialog();
                        }


                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onPostExecute(jsonObject);
    }
}
