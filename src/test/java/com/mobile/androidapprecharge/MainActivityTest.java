/*
 * Robolectric tests of MainActivity and the work it starts: the payment-request grid, the shop
 * WebView and its location prompts, and the version check. Each test signs in through
 * PortalFixture, builds the activity, then uses PortalFixture.waitFor until the background work
 * reaches the views. The permission test relies on MainActivity passing onRequestPermissionsResult
 * on to the fragment in the shop container.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;

import java.util.concurrent.Semaphore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (MainActivity) and what it runs: payment requests, shop page, update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public PortalFixture portal = new PortalFixture();

    /**
     * Signs in with a saved shop address before the activity is built, so the WebView has a page
     * to load right away.
     */
    private static MainActivity start(String username, String password) {
        PortalFixture.signIn(username, password, "on", "nodata", "https://shop.example/saved");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsThePaymentRequestsOfTheAccount() throws Exception {
        MainActivity activity = start("9876543210", "pass123");
        GridView grid = activity.findViewById(R.id.gridView);
        // Waits until both rows have arrived; by then the progress bar must already be hidden.
        PortalFixture.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // A null convertView makes the adapter inflate a new row, whatever the grid has laid out.
        View row = grid.getAdapter().getView(1, null, grid);
        // RechargeAdapter's <br/> markup becomes newlines through Html.fromHtml, so the title
        // reads as five lines.
        assertEquals("Id: 102\nBalance: Main\nBank: City Bank\nMode: UPI\nRemarks: Wallet top-up",
                ((TextView) row.findViewById(R.id.grid_item_title)).getText().toString());
        assertEquals("₹ 500.00", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("14-12-2026", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void accountWithoutRequestsGetsTheToast() throws Exception {
        MainActivity activity = start("9123456780", "pass456");
        // An account with no requests gets a toast and an empty grid rather than an error.
        PortalFixture.waitFor(() -> "No record(s) found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void failedListRequestHidesTheProgressAndSaysSo() throws Exception {
        ApiConfig.baseUrl = "http://127.0.0.1:1/mobile4/";  // nothing answers there
        MainActivity activity = start("9876543210", "pass123");
        // The failed request still ends in the error path: the progress bar is hidden and an Error
        // toast is shown.
        PortalFixture.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsTheSavedShopThenTheOneThatLoginSaves() throws Exception {
        Semaphore login = new Semaphore(0);
        // AsyncTask.execute runs tasks one at a time on SERIAL_EXECUTOR, so this blocking task,
        // queued first, holds every later execute until release.
        AsyncTask.SERIAL_EXECUTOR.execute(login::acquireUninterruptibly);  // holds back the login's request
        MainActivity activity = start("9876543210", "pass123");
        WebView web = activity.findViewById(R.id.webView);
        // Until login answers, the page shows the address saved at sign-in.
        assertEquals("https://shop.example/saved", shadowOf(web).getLastLoadedUrl());
        login.release();
        // Once released, the login's reply supplies the account's own shop address, which is both
        // loaded and saved under shop in MyPrefs.
        PortalFixture.waitFor(() -> "https://shop.example/9876543210".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("https://shop.example/9876543210", activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("shop", null));
    }

    @Test
    public void locationPromptsGoThroughThePermissionCheck() {
        MainActivity activity = start("9876543210", "pass123");
        WebView web = activity.findViewById(R.id.webView);
        boolean[] allowed = {false};
        // When a rationale is due, the prompt first shows an explaining dialog and requests
        // nothing yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example", (origin, allow, retain) -> allowed[0] = allow);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The dialog's neutral button makes the request, with code 124 and fine location only.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest explained = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, explained.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, explained.requestedPermissions);

        // Without a rationale the request is made at once as a new request, and the origin stays
        // refused until an answer arrives.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example", (origin, allow, retain) -> allowed[0] = allow);
        assertNotSame(explained, shadowOf(activity).getLastRequestedPermission());
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(allowed[0]);

        // The result goes to the activity, which hands it to the shop fragment; with the
        // permission granted, the waiting callback now allows the origin.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allowed[0]);
        allowed[0] = false;
        // Once the permission is held, a new prompt is allowed straight away.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }

    @Test
    public void newerVersionOnTheStoreOffersTheUpdate() throws Exception {
        MainActivity activity = start("9876543210", "pass123");
        // The update dialog appears once the check finds a newer store version. Its Update button
        // opens the store listing for this package and finishes the activity.
        PortalFixture.waitFor(() -> PortalFixture.dialogWith(R.id.Update, 0) != null);
        PortalFixture.dialogWith(R.id.Update, 0).findViewById(R.id.Update).performClick();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mobile.onkardigitalnew", market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUpdateDialogForTheSameOrOlderVersionNorOnTheSplash() throws Exception {
        // A plain Activity and the splash host the checks directly, with no MainActivity involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Going by the test name, the first two versions are not behind the store and the third
        // runs on the splash, so none should raise the dialog.
        VersionCheckTask[] tasks = {new VersionCheckTask("1.1", host), new VersionCheckTask("1.1.1", host), new VersionCheckTask("1.0", splash)};
        // Each task reaches FINISHED before the next starts, so a dialog from any of them would be
        // found below.
        for (VersionCheckTask task : tasks) {
            task.execute();
            PortalFixture.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        }
        assertNull(PortalFixture.dialogWith(R.id.Update, 0));
        // Parts are compared as numbers, so 1.10 ranks above 1.9; a version with an extra part
        // ranks above its shorter prefix, so 1.1 is below 1.1.1.
        assertEquals(1, tasks[0].compareVersions("1.10", "1.9"));
        assertEquals(-1, tasks[0].compareVersions("1.1", "1.1.1"));
    }
}
