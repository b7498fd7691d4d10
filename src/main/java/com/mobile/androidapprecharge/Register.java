/*
 * Runs a two-step sign-up screen: the user first confirms a sponsor's mobile number, then submits
 * their own details to the server. The verify button fetches the sponsor through getSponsorName,
 * and ShowName reads the XML reply to reveal the hidden form and show the sponsor's name. The
 * register button checks each field in turn, then builds the register.aspx query on a worker
 * thread and hands it to register. register stores the reply in responseMsg and posts message 0 to
 * responseHandler. The handler parses the XML on the main thread and shows either a success dialog
 * that closes the screen or an error dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.onkardigitalnew.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The views and the last reply are kept in fields so that the click listeners, the network
 * callbacks and the handler all reach the same objects.
 */
public class Register extends AppCompatActivity {
    Button bttnRegister, bttnVerify;

    EditText etname;
    EditText mobile;
    EditText mobileSponsor;
    EditText email;
    /**
     * Single instance from LoadingDialog.getInstance(), shown before each request and dismissed by
     * the callbacks or by the handler.
     */
    LoadingDialog helper;
    LinearLayout ll_form;
    /**
     * Opened in onCreate on the "MyPrefs" file; only its "refer" entry is read, to prefill the
     * sponsor number.
     */
    SharedPreferences pref;
    TextView usertext;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    ViewFlipper secondFlipper;
    ViewFlipper firstFlipper;
    /**
     * Holds the latest raw reply from register. It is written just before message 0 is posted, so
     * the handler parses that same reply.
     */
    String responseMsg = "";

    /**
     * Built with the no-argument constructor while the activity is being created, so it is bound
     * to the main thread's looper. Messages posted from network callbacks are therefore handled on
     * the main thread, where dialogs can be shown.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the action: 0 parses responseMsg, 1 and 3 only dismiss
            // progressDialog, and 2 also shows responseMsg as HTML in a WebView dialog.
            switch (msg.what) {
                case 0:
                    // The loading dialog is dismissed before parsing, so it is gone however the
                    // parse ends.
                    Register.this.helper.dismiss();
                    try {
                        // getBytes uses the platform default charset, which on Android is UTF-8.
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(Register.this.responseMsg.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        // A reply without a <data> element returns here without showing any
                        // dialog.
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);
                            String status = Register.getXmlTagValue("status", element);
                            String message = Register.getXmlTagValue("message", element);
                            // The comparison ignores case, so "success" or "SUCCESS" also count as
                            // success. Any other status, including an empty one, leads to the
                            // error dialog.
                            if (status.equalsIgnoreCase("Success")) {
                                Register.this.showSuccessDialog(message);
                                return;
                            } else {
                                Register.this.showErrorDialog(message);
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure, or a missing status or message tag, ends here, and the
                        // exception's message becomes the dialog text.
                        Register.this.showErrorDialog(e.getMessage());
                        return;
                    }
                case 1:
                    Register.this.progressDialog.dismiss();
                    return;
                case 2:
                    Register.this.progressDialog.dismiss();
                    // The reply is rendered as HTML inside the dialog rather than shown as plain
                    // text.
                    WebView wv = new WebView(Register.this);
                    wv.loadData(Register.this.responseMsg, "text/html", "utf-8");
                    AlertDialog alertDialog = new AlertDialog.Builder(Register.this).create();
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
                    Register.this.progressDialog.dismiss();
                    return;
                default:
                    return;
            }
        }
    };
    ProgressDialog progressDialog;
    /**
     * Returns the text of the first descendant of element named nodeName, or "" when that element
     * has no children. For example, <message/> gives "". When no such element exists, item(0) is
     * null and getChildNodes throws NullPointerException, which each caller's catch block turns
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
     * The number goes into the query URL-encoded; the verify button lets it through only at 10
     * characters. Both callbacks dismiss the loading dialog shown by that button.
     */
    private void getSponsorName(String mobile) {
        try {
            // The sponsor number is URL-encoded, though digits such as "9876543210" pass through
            // unchanged. On success the callback passes the XML to ShowName before dismissing the
            // loading dialog.
            String registrationUrl = ApiConfig.baseUrl + "getcustname.aspx?UserName=" + URLEncoder.encode(mobile, "UTF-8");
            System.out.println("OUTPUT:..............." + registrationUrl);
            new HttpRequestTask(this, registrationUrl, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Register.this.ShowName(response);
                    Register.this.helper.dismiss();
                }

                @Override
                public void onError() {
                    Toast.makeText(Register.this, "Error", Toast.LENGTH_SHORT).show();
                    Register.this.helper.dismiss();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the query built by the register button's worker thread. A reply travels through
     * responseMsg and message 0 so the handler parses it; a transport error shows a toast and
     * dismisses the loading dialog directly.
     */
    private void register(String url) {
        System.out.println(url);
        try {
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Register.this.responseMsg = response;
                    Register.this.responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(Register.this, "ERROR", Toast.LENGTH_SHORT).show();
                    Register.this.helper.dismiss();
                }
            }).execute();
        } catch (Exception e) {
            // If starting the request throws, the exception text is sent to the handler as though
            // it were a reply. Text that is not XML makes the parser throw, so the handler ends in
            // its error dialog.
            Register.this.responseMsg = e.getMessage();
            Register.this.responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Reads the sponsor lookup reply. On status Success it shows ll_form, hides the verify button
     * and the sponsor field, and writes the name tag into usertext. Any other status keeps the
     * form hidden and shows an error, and a reply without <data> changes nothing.
     */
    private void ShowName(String string) {
        try {
            System.out.println(string);
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(string.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("data");
                if (nodes.getLength() > 0) {
                    Element node = (Element) nodes.item(0);
                    String status = getXmlTagValue("status", node);
                    String message = getXmlTagValue("message", node);
                    if (status.equalsIgnoreCase("Success")) {
                        this.ll_form.setVisibility(View.VISIBLE);
                        this.bttnVerify.setVisibility(View.GONE);
                        this.mobileSponsor.setVisibility(View.GONE);
                        // The "" + prefix makes the value a String; a missing name tag throws and
                        // is handled by the catch below.
                        this.usertext.setText("" + getXmlTagValue("name", node));
                    } else {
                        showErrorDialog("Invalid Sponsor Mobile Number");
                        this.ll_form.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Parser failures and missing tags are logged and then shown to the user with the
                // exception's message.
                e.printStackTrace();
                showErrorDialog(e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates my_dialog against the content view without attaching it, then sets the text.
     * Pressing OK only dismisses the dialog, so the user stays on the screen to correct the input.
     */
    private void showErrorDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        Button btnOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(dialogView);
        // create() builds the dialog before it is shown, so the OK listener below can dismiss this
        // exact instance.
        final AlertDialog alertDialog = builder1.create();
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Uses the same layout as the error dialog, but OK also finishes the activity, so a successful
     * registration closes the screen.
     */
    private void showSuccessDialog(String message) {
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
                Register.this.finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.register);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Registration");
        this.pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        this.bttnRegister = findViewById(R.id.bttnRegister);
        this.ll_form = findViewById(R.id.ll_form);
        this.bttnVerify = findViewById(R.id.bttnVerify);
        this.usertext = findViewById(R.id.tv_username);
        this.mobile = findViewById(R.id.etMobile);
        this.mobileSponsor = findViewById(R.id.etMobileSponsor);
        this.etname = findViewById(R.id.etName);
        this.email = findViewById(R.id.etEmail);
        this.secondFlipper = findViewById(R.id.view_flipper1);
        LinearLayout ll_nexttab = findViewById(R.id.ll_view21);
        this.firstFlipper = findViewById(R.id.view_flipper);
        LinearLayout tab = findViewById(R.id.ll_view2);
        Spinner spState = findViewById(R.id.spState);
        ImageView imgErrow = findViewById(R.id.imgErrow);
        TextView txtStateError = findViewById(R.id.stateError);
        this.helper = LoadingDialog.getInstance();
        this.mobileSponsor.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.bttnVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the length is checked, so any 10 characters pass; for example "12345" stops
                // here and marks the field with an error.
                if (Register.this.mobileSponsor.getText().toString().length() != 10) {
                    Register.this.mobileSponsor.requestFocus();
                    Register.this.mobileSponsor.setError("Enter Valid Number");
                    return;
                }
                // The loading dialog is shown before the request starts; the callbacks in
                // getSponsorName dismiss it.
                Register.this.helper.show(Register.this, Register.this.getString(R.string.app_name), false);
                Register.this.getSponsorName(Register.this.mobileSponsor.getText().toString());
            }
        });
        RadioButton rb_male = findViewById(R.id.rbMale);
        RadioButton rb_female = findViewById(R.id.rbFemale);
        RadioGroup rg_gender = findViewById(R.id.rgGender);
        // A stored "refer" value prefills the sponsor field unless it equals "nodata" in any
        // letter case. An absent key yields null, which is not equal to "nodata", so setText(null)
        // runs and the field shows empty text.
        if (!"nodata".equalsIgnoreCase(this.pref.getString("refer", null))) {
            this.mobileSponsor.setText(this.pref.getString("refer", null));
        }

        this.bttnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure, so one tap marks
                // only one field: sponsor presence, sponsor length, own mobile presence, mobile
                // length, name, email presence, then the pattern.
                if (Register.this.mobileSponsor.getText().toString().isEmpty()) {
                    Register.this.mobileSponsor.setError("Please enter sponsor mobile number");
                } else if (Register.this.mobileSponsor.getText().toString().length() != 10) {
                    Register.this.mobileSponsor.setError("Please enter valid mobile number");
                } else if (Register.this.mobile.getText().toString().isEmpty()) {
                    Register.this.mobile.setError("Please enter your mobile number");
                } else if (Register.this.mobile.getText().toString().length() != 10) {
                    Register.this.mobile.setError("Please enter valid mobile number");
                } else if (Register.this.etname.getText().toString().isEmpty()) {
                    Register.this.etname.setError("Please enter name");
                } else if (Register.this.email.getText().toString().isEmpty()) {
                    Register.this.email.setError("Please enter email address");
                } else if (Register.this.email.getText().toString().trim().matches(emailPattern)) {
                    Register.this.helper.show(Register.this, Register.this.getString(R.string.app_name), false);
                    // The request is built and started off the main thread, and the reply returns
                    // through responseHandler.
                    Thread t1 = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Every field is URL-encoded as UTF-8; name and email are
                                // trimmed first.
                                Register.this.register(ApiConfig.baseUrl + "register.aspx?Mobile=" + URLEncoder.encode(Register.this.mobile.getText().toString(), "UTF-8") + "&refer=" + URLEncoder.encode(Register.this.mobileSponsor.getText().toString(), "UTF-8") + "&Name=" + URLEncoder.encode(Register.this.etname.getText().toString().trim(), "UTF-8") + "&Email=" + URLEncoder.encode(Register.this.email.getText().toString().trim(), "UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    t1.start();
                } else {
                    Register.this.email.setError("Invalid email address");
                }
            }
        });

        // Each flipper moves once from its first child using the given animations, so the entry
        // animation plays as the screen opens.
        this.firstFlipper.setInAnimation(this, R.anim.move);
        this.firstFlipper.setOutAnimation(this, R.anim.move1);
        this.firstFlipper.showNext();
        this.secondFlipper.setInAnimation(this, R.anim.in_from_right);
        this.secondFlipper.setOutAnimation(this, R.anim.out_to_left);
        this.secondFlipper.showNext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled, but no items are added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow, enabled in onCreate, is handled here; it closes the
        // screen in the same way as back.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
