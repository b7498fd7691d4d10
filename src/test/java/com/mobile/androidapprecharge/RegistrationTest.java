package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.PortalFixture.messageAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.onkardigitalnew.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register (with a sponsor) and Register2 (without) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Rule
    public PortalFixture portal = new PortalFixture();

    @Test
    public void registersUnderTheReferringSponsor() throws Exception {
        // The refer value "9876543210" is what the sponsor field is filled with on start, as the
        // next assertion shows.
        PortalFixture.signIn("9876543210", "pass123", "on", "9876543210", "");
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.etMobileSponsor)).getText().toString());

        activity.findViewById(R.id.bttnVerify).performClick();
        // Verify asks the portal for the sponsor's name, and the form only becomes visible once
        // that reply arrives, so the test waits rather than asserting straight away.
        PortalFixture.waitFor(() -> activity.findViewById(R.id.ll_form).getVisibility() == View.VISIBLE);
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());

        EditText mobile = activity.findViewById(R.id.etMobile);
        View register = activity.findViewById(R.id.bttnRegister);
        register.performClick();
        // With no mobile number the click stops at a field error and sends nothing.
        assertEquals("Please enter your mobile number", mobile.getError().toString());

        mobile.setText("9000000001");
        ((EditText) activity.findViewById(R.id.etName)).setText("New User");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("new.user@mail.example");
        // dialogAfter counts the dialogs already shown before the click, so only a dialog opened
        // by this click and holding buttonOk is taken.
        Dialog success = PortalFixture.dialogAfter(R.id.buttonOk, register::performClick);
        String message = PortalFixture.text(success, R.id.tvDialogText);
        assertTrue(message, message.startsWith("Welcome New User, your password is ") && message.endsWith(", sponsor Asha Rao"));
        success.findViewById(R.id.buttonOk).performClick();
        // Pressing OK on the success dialog closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerRefusesBadSponsorsAndFieldsInOrder() throws Exception {
        // A refer of "nodata" leaves the sponsor field empty, as checked below.
        PortalFixture.signIn("9876543210", "pass123", "on", "nodata", "");
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        EditText sponsor = activity.findViewById(R.id.etMobileSponsor);
        EditText mobile = activity.findViewById(R.id.etMobile);
        EditText name = activity.findViewById(R.id.etName);
        EditText email = activity.findViewById(R.id.etEmail);
        View verify = activity.findViewById(R.id.bttnVerify);
        View register = activity.findViewById(R.id.bttnRegister);
        assertEquals("", sponsor.getText().toString());

        // A five-digit sponsor is refused locally with a field error and no request.
        sponsor.setText("98765");
        verify.performClick();
        assertEquals("Enter Valid Number", sponsor.getError().toString());
        sponsor.setText("9000000000");
        assertEquals("Invalid Sponsor Mobile Number", messageAfter(verify::performClick));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_form).getVisibility());

        // Each click reports only the first failing field, in the order sponsor, mobile, name,
        // email presence, email form. Each fix here moves the error one field on.
        sponsor.setText("");
        register.performClick();
        assertEquals("Please enter sponsor mobile number", sponsor.getError().toString());
        sponsor.setText("9876543210");
        mobile.setText("12345");
        register.performClick();
        assertEquals("Please enter valid mobile number", mobile.getError().toString());
        mobile.setText("9123456780");
        register.performClick();
        assertEquals("Please enter name", name.getError().toString());
        name.setText("Ravi Kumar");
        register.performClick();
        assertEquals("Please enter email address", email.getError().toString());
        email.setText("ravi@mail");
        register.performClick();
        assertEquals("Invalid email address", email.getError().toString());

        email.setText("ravi@mail.example");
        assertEquals("Mobile number 9123456780 is already registered", messageAfter(register::performClick));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registersWithoutSponsorAndEmptiesTheForm() throws Exception {
        PortalFixture.signIn("9876543210", "pass123", "on", "nodata", "");
        Register2 activity = Robolectric.buildActivity(Register2.class).setup().get();
        CustomTextInputLayout mobileLayout = activity.findViewById(R.id.CustomTextInputLayout);
        EditText mobile = activity.findViewById(R.id.etMobile);
        EditText email = activity.findViewById(R.id.etEmail);
        EditText name = activity.findViewById(R.id.etName);
        View register = activity.findViewById(R.id.bttnRegister);

        // An empty mobile number shows its error on the layout, not on the EditText.
        register.performClick();
        assertEquals("Please enter valid mobile number", mobileLayout.getError().toString());
        // The error follows the typed text without another click: still set for five digits,
        // cleared at ten.
        mobile.setText("90000");
        assertEquals("Please enter valid mobile number", mobileLayout.getError().toString());
        mobile.setText("9000000002");
        assertNull(mobileLayout.getError());

        email.setText("second@mail.example");
        name.setText("Second User");
        register.performClick();
        // Register2 reports success with a toast rather than a dialog, so the test waits for the
        // latest toast.
        PortalFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Welcome Second User"));
        // After success the three fields are emptied and their layouts' errors cleared, ready for
        // another sign-up.
        for (int id : new int[]{R.id.etMobile, R.id.etEmail, R.id.etName}) {
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        }
        for (int id : new int[]{R.id.CustomTextInputLayout, R.id.CustomTextInputLayout2, R.id.CustomTextInputLayout3}) {
            assertNull(((CustomTextInputLayout) activity.findViewById(id)).getError());
        }
    }

    @Test
    public void register2ShowsFieldErrorsAndThePortalsRefusal() throws Exception {
        PortalFixture.signIn("9876543210", "pass123", "on", "nodata", "");
        Register2 activity = Robolectric.buildActivity(Register2.class).setup().get();
        CustomTextInputLayout emailLayout = activity.findViewById(R.id.CustomTextInputLayout2);
        CustomTextInputLayout nameLayout = activity.findViewById(R.id.CustomTextInputLayout3);
        EditText email = activity.findViewById(R.id.etEmail);
        View register = activity.findViewById(R.id.bttnRegister);
        ((EditText) activity.findViewById(R.id.etMobile)).setText("9876543210");

        // Email is checked before name, so the name error appears only once the address passes.
        register.performClick();
        assertEquals("Please enter valid Email ID", emailLayout.getError().toString());
        email.setText("asha@mail");
        register.performClick();
        assertEquals("Please enter valid Email ID", emailLayout.getError().toString());
        email.setText("asha@mail.example");
        register.performClick();
        assertNull(emailLayout.getError());
        assertEquals("Please enter valid Name", nameLayout.getError().toString());

        ((EditText) activity.findViewById(R.id.etName)).setText("Asha Rao");
        assertEquals("Mobile number 9876543210 is already registered", messageAfter(register::performClick));
    }
}
