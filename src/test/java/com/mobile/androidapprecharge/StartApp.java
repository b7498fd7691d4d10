package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README (not one of the tests): launches MainActivity under Robolectric
 * against the portal stand-in, signed in as its first account, and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public PortalFixture portal = new PortalFixture();

    @Test
    public void start() throws Exception {
        PortalFixture.signIn("9876543210", "pass123", "on", "nodata", "https://shop.example/9876543210");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // the update check, the login and then the list share AsyncTask's queue: the list's reply, which hides the progress bar, comes last
        PortalFixture.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        ListAdapter rows = grid.getAdapter();
        System.out.println("Payment requests: " + rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            TextView title = rows.getView(i, null, grid).findViewById(R.id.grid_item_title);
            System.out.println("  " + title.getText().toString().replace('\n', ' '));
        }
        System.out.println("Shop page: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        System.out.println("Update dialog up: " + (PortalFixture.dialogWith(R.id.Update, 0) != null));
    }
}
