/*
 * Runs a one-step sign-up screen that collects a mobile number, email and name and sends them to
 * the server's register.aspx. Text watchers set or clear the error on each CustomTextInputLayout
 * while the user types, and the register button repeats the checks before starting a worker
 * thread. That thread builds the query and calls submitRegistration, which stores the reply in
 * responseMsg and posts message 0 to responseHandler. The handler parses the XML reply on the main
 * thread. On success it shows a toast and empties the form while leaving the screen open;
 * otherwise it shows an error dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.onkardigitalnew.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Register2 extends AppCompatActivity {
    Button bttnRegister;
    EditText etname;
    EditText mobile;
    EditText email;

    /**
     * Layouts that wrap the three fields. Errors are shown on these layouts, not on the EditTexts
     * themselves.
     */
    private CustomTextInputLayout mobileLayout;
    private CustomTextInputLayout emailLayout;
    private CustomTextInputLayout nameLayout;
    String referCode;
    LoadingDialog helper;
    /**
     * Welcome banner that onCreate fills with the app name.
     */
    TextView dtext;
    String responseMsg = "";
    /**
     * Built with the no-argument constructor during activity creation, so it is bound to the main
     * looper. Replies posted from callbacks are therefore handled where dialogs and toasts can be
     * shown.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The loading dialog is dismissed first, so it closes whatever the parse
                    // outcome is.
                    Register2.this.helper.dismiss();
                    try {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(Register2.this.responseMsg.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);
                            String status = Register2.getXmlTagValue("status", element);
                            String message = Register2.getXmlTagValue("message", element);
                            // The match is exact and case-sensitive, so a status of "SUCCESS"
                            // leads to the error dialog.
                            if (status.equals("Success")) {
                                Toast.makeText(Register2.this, message, Toast.LENGTH_LONG).show();
                                // Clearing the fields fires their watchers: the mobile watcher
                                // sees length 0 and sets its error again, and the
                                // setErrorEnabled(false) calls below run only after all the
                                // watchers have finished.
                                Register2.this.email.setText("");
                                Register2.this.mobile.setText("");
                                Register2.this.etname.setText("");
                                Register2.this.mobileLayout.setErrorEnabled(false);
                                Register2.this.emailLayout.setErrorEnabled(false);
                                Register2.this.nameLayout.setErrorEnabled(false);
                                return;
                            } else {
                                Register2.this.showErrorDialog(message);
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure or a missing status or message tag is shown using the
                        // exception's message.
                        Register2.this.showErrorDialog(e.getMessage());
                        return;
                    }
                case 1:
                    Register2.this.progressDialog.dismiss();
                    return;
                case 2:
                    Register2.this.progressDialog.dismiss();
                    // The reply is rendered as HTML inside the dialog instead of as plain text.
                    WebView wv = new WebView(Register2.this);
                    wv.loadData(Register2.this.responseMsg, "text/html", "utf-8");
                    AlertDialog alertDialog = new AlertDialog.Builder(Register2.this).create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(wv);
                    alertDialog.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                    return;
                case 3:
                    Register2.this.progressDialog.dismiss();
                    return;
                default:
                    return;
            }
        }
    };
    ProgressDialog progressDialog;
    ViewFlipper secondFlipper;
    ViewFlipper firstFlipper;
    /**
     * Returns the text of the first descendant named nodeName, or "" if that element is empty. A
     * missing element makes node null and getChildNodes throw, and the handler's catch turns that
     * into an error dialog.
     */
    private static String getXmlTagValue(String nodeName, Element element) {
        Node node = element.getElementsByTagName(nodeName).item(0);
        NodeList children = node.getChildNodes();
        if (children.item(0) != null) {
            return children.item(0).getNodeValue();
        }
        return "";
    }

    /**
     * A reply is routed through responseMsg and message 0 so the handler parses it on the main
     * thread. A transport error dismisses the loading dialog and shows a toast.
     */
    private void submitRegistration(String url) {

        System.out.println(url);
        try {
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Register2.this.responseMsg = response;
                    Register2.this.responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Register2.this.helper.dismiss();
                    Toast.makeText(Register2.this, "ERROR", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            // If starting the request throws, the exception text is parsed as if it were a reply;
            // text that is not XML fails the parse and the handler shows an error dialog.
            Register2.this.responseMsg = e.getMessage();
            Register2.this.responseHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Inflates my_dialog against the content view without attaching it. OK only dismisses the
     * dialog, so the user can correct the form.
     */
    private void showErrorDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        Button btnOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(dialogView);
        final AlertDialog alertDialog = builder1.create();
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.register2);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        mobileLayout = findViewById(R.id.CustomTextInputLayout);
        emailLayout = findViewById(R.id.CustomTextInputLayout2);
        nameLayout = findViewById(R.id.CustomTextInputLayout3);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Registration");
        this.bttnRegister = findViewById(R.id.bttnRegister);
        this.dtext = findViewById(R.id.textView);
        this.mobile = findViewById(R.id.etMobile);

        this.email = findViewById(R.id.etEmail);
        this.etname = findViewById(R.id.etName);
        this.secondFlipper = findViewById(R.id.view_flipper1);
        LinearLayout ll_nexttab = findViewById(R.id.ll_view21);
        this.firstFlipper = findViewById(R.id.view_flipper);
        LinearLayout tab = findViewById(R.id.ll_view2);
        // Builds the greeting from the app_name string resource.
        this.dtext.setText("Welcome to " + getString(R.string.app_name));
        this.mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, and any length other than 10 shows the error. For example
                // "987654321" shows it, and the tenth character in "9876543210" clears it.
                if (s.length() != 10) {
                    Register2.this.mobileLayout.setError("Please enter valid mobile number");
                    return;
                }
                Register2.this.mobileLayout.setError(null);
                Register2.this.mobileLayout.setErrorEnabled(false);
            }
        });
        this.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the email error; the address pattern is checked only when
                // register is tapped.
                Register2.this.emailLayout.setError(null);
                Register2.this.emailLayout.setErrorEnabled(false);
            }
        });
        this.etname.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the name error; emptiness is checked only when register is
                // tapped.
                Register2.this.nameLayout.setError(null);
                Register2.this.nameLayout.setErrorEnabled(false);
            }
        });
        this.bttnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pattern p = Pattern.compile("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
                Register2.this.mobileLayout.setEnabled(true);
                Register2.this.emailLayout.setEnabled(true);
                Register2.this.nameLayout.setEnabled(true);
                // Mobile must have 10 characters, the rule that its watcher shows while typing.
                if (Register2.this.mobile.getText().toString().length() != 10) {
                    Register2.this.mobileLayout.setError("Please enter valid mobile number");
                } else if (Register2.this.email.getText().toString().equals("")) {
                    Register2.this.emailLayout.setError("Please enter valid Email ID");
                } else if (!p.matcher(Register2.this.email.getText().toString().trim()).matches()) {
                    Register2.this.emailLayout.setError("Please enter valid Email ID");
                    Register2.this.emailLayout.setErrorEnabled(true);
                } else if (Register2.this.etname.getText().toString().equals("")) {
                    // Reaching the name check means the email passed, so the email error is
                    // switched off before the name error is set.
                    Register2.this.emailLayout.setErrorEnabled(false);
                    Register2.this.nameLayout.setError("Please enter valid Name");
                } else {
                    Register2.this.emailLayout.setErrorEnabled(false);
                    // The loading dialog is fetched and shown here. The handler dismisses it after
                    // a reply, and submitRegistration's onError dismisses it on a transport error.
                    Register2.this.helper = LoadingDialog.getInstance();
                    Register2.this.helper.show(Register2.this, Register2.this.getString(R.string.app_name), false);
                    // The query is built and sent off the main thread, and the result returns
                    // through responseHandler.
                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Mobile and name are URL-encoded; the email, trimmed, has passed
                                // a pattern that lets no reserved character through. While
                                // referCode is unset, concatenation writes the text "null" into
                                // the query.
                                Register2.this.submitRegistration(ApiConfig.baseUrl + "register.aspx?Mobile=" + URLEncoder.encode(Register2.this.mobile.getText().toString(), "UTF-8") + "&Email=" + Register2.this.email.getText().toString().trim() + "&Name=" + URLEncoder.encode(Register2.this.etname.getText().toString(), "UTF-8") + "&refer=" + Register2.this.referCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t1.start();
                }
            }
        });
        // Each flipper advances once from its first child with the given animations, so the entry
        // animation plays when the screen opens.
        this.firstFlipper.setInAnimation(this, R.anim.move);
        this.firstFlipper.setOutAnimation(this, R.anim.move1);
        this.firstFlipper.showNext();
        this.secondFlipper.setInAnimation(this, R.anim.in_from_right);
        this.secondFlipper.setOutAnimation(this, R.anim.out_to_left);
        this.secondFlipper.showNext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled, although no items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow enabled in onCreate is handled here; it closes the screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
