package com.mobile.androidapprecharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.PortalStub;

/**
 * Test helper: as a rule, a fresh portal stand-in in-process (its data as in stubs/) for each test,
 * with every ApiConfig address pointed at it; and the signed-in prefs and waits on the main looper.
 */
final class PortalFixture extends ExternalResource {
    private HttpServer portal;

    @Override
    protected void before() throws IOException {
        portal = PortalStub.start(0);
        String base = "http://127.0.0.1:" + portal.getAddress().getPort() + "/";
        ApiConfig.baseUrl = base + "mobile4/";
        ApiConfig.baseUrl2 = base + "mobile5/";
        ApiConfig.billInfoUrl = base + "offer/";
        ApiConfig.storeUrl = base + "store/apps/";
        picasso();
    }

    @Override
    protected void after() {
        portal.stop(0);
    }

    /** Robolectric creates Picasso's provider, which Picasso.get() needs, once its authority is resolved. */
    static void picasso() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.mobile.onkardigitalnew.com.squareup.picasso").close();
    }

    /** Writes the account into "MyPrefs" as a signed-in phone has it. */
    static void signIn(String username, String password, String pinsecurity, String refer, String shop) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("Username", username).putString("Password", password).putString("pinsecurity", pinsecurity)
                .putString("refer", refer).putString("shop", shop).commit();
    }

    /**
     * Runs the main looper, where the replies of AsyncTasks arrive, until the condition holds; the
     * clock moves with it, for the delayed messages of background loopers such as Picasso's.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The newest dialog shown after the first 'shownBefore' ones that holds the view, or null. */
    static Dialog dialogWith(int viewId, int shownBefore) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= shownBefore; i--) {
            if (dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Runs the action and waits for the dialog holding the view that it shows. */
    static Dialog dialogAfter(int viewId, Runnable action) throws InterruptedException {
        int shownBefore = ShadowDialog.getShownDialogs().size();
        action.run();
        waitFor(() -> dialogWith(viewId, shownBefore) != null);
        return dialogWith(viewId, shownBefore);
    }

    /** Runs the action and gives the message of the my_dialog that it shows. */
    static String messageAfter(Runnable action) throws InterruptedException {
        return text(dialogAfter(R.id.tvDialogText, action), R.id.tvDialogText);
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }
}
