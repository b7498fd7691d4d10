/*
 * Robolectric tests that drive the Insurance activity through its bill flow: enter a policy
 * number, fetch the bill, confirm, then pay. Each step checks the message shown and which views
 * are visible. messageAfter and dialogAfter run a click and return the message or dialog it
 * produces, and signIn picks the account for each test. The two operators used differ in whether a
 * date-of-birth field appears and in whether the fetched bill fixes the amount or leaves it to be
 * typed.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.PortalFixture.messageAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.onkardigitalnew.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bill fetch and the payment of Insurance against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    /**
     * As a JUnit rule, the fixture's setup and teardown wrap every test in this class.
     */
    @Rule
    public PortalFixture portal = new PortalFixture();

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * click listeners are set before the test touches them.
     */
    private static Insurance open(String title, String opcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Insurance.class).putExtra("title", title)
                .putExtra("image", "android.resource://com.mobile.onkardigitalnew/drawable/ic_menu_gallery").putExtra("opcode", opcode);
        return Robolectric.buildActivity(Insurance.class, intent).setup().get();
    }

    private static String text(Insurance activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fetch finishes off the main thread, so this waits for the bill details to appear instead
     * of returning right after the click.
     */
    private static void fetch(Insurance activity, String number) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etMobile)).setText(number);
        activity.findViewById(R.id.bttnFetch).performClick();
        PortalFixture.waitFor(() -> activity.findViewById(R.id.liBilldetails).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fetchesTheBillOnRecord() throws Exception {
        PortalFixture.signIn("9876543210", "pass123", "on", "nodata", "");
        Insurance activity = open("<b>ICICI Prudential</b>", "ICICIPL");
        EditText date = activity.findViewById(R.id.etdate);
        // The date field is already visible for this operator, before anything is typed.
        assertEquals(View.VISIBLE, date.getVisibility());
        // Validation runs in order: the number is checked first and then the date, so an empty
        // form yields only the number message.
        assertEquals("Please enter Policy/Application Number", messageAfter(activity.findViewById(R.id.bttnFetch)::performClick));
        ((EditText) activity.findViewById(R.id.etMobile)).setText("PL0001");
        assertEquals("Please enter Date of Birth", messageAfter(activity.findViewById(R.id.bttnFetch)::performClick));

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from zero, so month 4 appears as 05 in the field's dd-MM-yyyy
        // text.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click queued before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07-05-1990", date.getText().toString());

        fetch(activity, "PL0001");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A RecyclerView binds rows only during layout, so it is measured and laid out by hand;
        // without this, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is the third and last row. BillDetailsAdapter sets its label from the item's
        // type and its value from the help text.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Due Date", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("20-12-2026", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        assertEquals("Amount ₹ 1520.00", text(activity, R.id.tvAmount));
        // For this operator the bill fixes the amount: it is shown as text, the entry field is
        // hidden, and pay replaces the fetch button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAmount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.etAmount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bttnFetch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bttnRecharge).getVisibility());
    }

    @Test
    public void paysTheBillWithThePin() throws Exception {
        PortalFixture.signIn("9876543210", "pass123", "on", "nodata", "");
        ApiConfig.baseUrl = null;  // the payment goes to baseUrl2 alone
        Insurance activity = open("<b>ICICI Prudential</b>", "ICICIPL");
        ((EditText) activity.findViewById(R.id.etdate)).setText("07-05-1990");
        fetch(activity, "PL0001");

        // The confirm dialog shows the operator without the title's markup, the amount with the
        // rupee sign, and the policy number.
        Dialog confirm = PortalFixture.dialogAfter(R.id.bttnSubmit, activity.findViewById(R.id.bttnRecharge)::performClick);
        assertEquals("ICICI Prudential", PortalFixture.text(confirm, R.id.tvOperator));
        assertEquals("₹ 1520.00", PortalFixture.text(confirm, R.id.tvAmount));
        assertEquals("PL0001", PortalFixture.text(confirm, R.id.tvMobile));
        Dialog pin = PortalFixture.dialogAfter(R.id.etRemarks2, confirm.findViewById(R.id.bttnSubmit)::performClick);

        EditText pinInput = pin.findViewById(R.id.etRemarks2);
        pinInput.setText("9999");
        // A rejected PIN leaves the bill on screen, so another PIN can be tried in the same
        // dialog.
        assertEquals("Invalid PIN", messageAfter(pin.findViewById(R.id.bttnOK)::performClick));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liBilldetails).getVisibility());
        pinInput.setText("1234");
        // After a successful payment the form resets: both fields are cleared and enabled again,
        // the details are hidden, and fetch is back in place of pay.
        assertEquals("Paid Rs 1520.00 to ICICIPL for PL0001, balance Rs 980.00", messageAfter(pin.findViewById(R.id.bttnOK)::performClick));

        assertEquals("", text(activity, R.id.etMobile));
        assertEquals("", text(activity, R.id.etdate));
        assertTrue(activity.findViewById(R.id.etMobile).isEnabled() && activity.findViewById(R.id.etdate).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.liBilldetails).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bttnFetch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bttnRecharge).getVisibility());
    }

    @Test
    public void typedAmountWithoutPinIsRefusedAboveTheBalance() throws Exception {
        PortalFixture.signIn("9123456780", "pass456", "off", "nodata", "");
        Insurance activity = open("HDFC Life", "HDFCLIFE");
        // This operator gets no date-of-birth field.
        assertEquals(View.GONE, activity.findViewById(R.id.etdate).getVisibility());
        ((EditText) activity.findViewById(R.id.etMobile)).setText("HL9999");
        // A number with no bill produces this message instead of showing any details.
        assertEquals("No bill found for HL9999", messageAfter(activity.findViewById(R.id.bttnFetch)::performClick));

        fetch(activity, "HL0002");
        // Here the bill leaves the amount to be typed: the entry is shown and the fixed-amount
        // text is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etAmount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvAmount).getVisibility());
        View pay = activity.findViewById(R.id.bttnRecharge);
        // Pressing pay with the entry empty is stopped before any dialog opens.
        assertEquals("Please enter amount", messageAfter(pay::performClick));

        ((EditText) activity.findViewById(R.id.etAmount)).setText("3000.00");
        Dialog confirm = PortalFixture.dialogAfter(R.id.bttnSubmit, pay::performClick);
        assertEquals("₹ 3000.00", PortalFixture.text(confirm, R.id.tvAmount));
        // For this account the confirm's submit sends the payment with no PIN dialog, and the
        // refusal comes back as the message.
        assertEquals("Insufficient balance: Rs 0.00", messageAfter(confirm.findViewById(R.id.bttnSubmit)::performClick));
    }
}
