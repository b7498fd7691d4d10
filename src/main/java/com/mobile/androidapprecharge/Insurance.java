/*
 * Collects a policy or account number, and for two operator codes a date, then fetches the bill
 * for the operator named in the launching intent and pays the fetched or typed amount. The fetch
 * path runs fetchBillInfo into parseBillInfo, which fills the detail list, stores billAmount and
 * switches the screen into pay mode by swapping the buttons and locking the inputs. The pay path
 * goes through a confirmation dialog and an optional PIN dialog into submitRecharge, which builds
 * the request on a background thread and passes it to sendRequest. The reply is stored in
 * responseXml, and responseHandler is signalled to parse it; on success the handler resets the
 * screen to fetch mode. Both kinds of reply are XML whose first data element carries the status
 * and message children that decide the outcome.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.onkardigitalnew.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Insurance extends AppCompatActivity {

    TextView operatorText;
    EditText mobileInput;
    EditText dateInput;
    EditText amountInput;
    /**
     * Kept as a field so a successful payment reply can cancel it; it stays null until PIN
     * security first builds it.
     */
    AlertDialog pinDialog;
    SharedPreferences preferences;
    Button rechargeButton;
    Button fetchButton;
    TextView amountText;
    ImageView logoImage;
    LoadingDialog loadingDialog;
    /**
     * Replaced in onCreate by the opcode intent extra; it decides whether the date field is shown
     * and which field1 value each request carries.
     */
    String operatorCode = "";
    /**
     * Shared between the sendRequest callback and responseHandler: the callback writes it before
     * sending message 1, and the handler then parses it.
     */
    String responseXml = "";
    RecyclerView billList;
    LinearLayout billDetailsLayout;
    private BillDetailsAdapter billAdapter;
    public ArrayList<OperatorItem> bills;
    /**
     * Date the picker opens on; month is zero-based, as in Calendar, and is only shifted by one
     * when written into the date text.
     */
    int year, month, dayOfMonth;
    /**
     * Amount taken from the bill-info reply; it is charged whenever amountInput is hidden, and it
     * returns to this value after a successful payment.
     */
    String billAmount = "0.000";

    /**
     * pin is empty when PIN security is off, and it is sent in the query exactly as typed.
     */
    private void submitRecharge(String pin) {

        loadingDialog.show(this, getString(R.string.title_pleasewait), false);

        // Builds the URL off the main thread, reading the current text of the input views from
        // there.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String field1 = "";

                    // field1 depends on the operator code: LIC sends a fixed value, BHARTI and
                    // ICICIPL send the chosen date, and any other code sends no field1.
                    if (operatorCode.equals("LIC")) {
                        field1 += "&field1=payer@mail.example";
                    }else if (operatorCode.equals("BHARTI")) {
                        // the operator expects the date as dd-MMM-yyyy
                        String dateStr = dateInput.getText().toString();
                        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                        // Text not in dd-MM-yyyy form throws ParseException here, so no request is
                        // sent and the exception is only printed below.
                        Date billd = myFormat.parse(dateStr);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                        // Reformats the picker text, for example 05-03-<year> becomes
                        // 05-Mar-<year> when the default locale is English.
                        field1 = "&field1=" + sdf.format(billd);
                    }else if (operatorCode.equals("ICICIPL")) {
                        // ICICIPL receives the picker text unchanged, in dd-MM-yyyy form.
                        field1 += "&field1=" + dateInput.getText().toString();
                    }

                    // Amount comes from the visible amountInput, otherwise from billAmount
                    // trimmed, so a fetched " 500.00 " is sent as 500.00; circlecode, rechargeType
                    // and dob are fixed for every insurance payment.
                    sendRequest(ApiConfig.baseUrl2 + "MobRecharge.aspx?UserName=" + URLEncoder.encode(preferences.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(preferences.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + operatorCode + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") + "&amount=" + (amountInput.getVisibility() == View.VISIBLE ? amountInput.getText().toString() : billAmount.trim()) + "&PIN=" + pin + "&pinsecurity=" + preferences.getString("pinsecurity", null) + "&rechargeType=" + "Insurance" + "&dob=" + "na" + field1);

                } catch (Exception ex) {
                    // Any failure while building the URL is only printed; the handler is not
                    // signalled.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage may touch views; msg.what chooses how the reply is
     * treated.
     */
    Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parses the same reply shape as case 1 and shows the message for either status,
                // without changing the screen.
                case 0:
                    loadingDialog.dismiss();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // getBytes uses the platform default charset to feed the XML parser.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read; a reply without one shows nothing.
                        NodeList rootNodes = doc.getElementsByTagName("data");
                        if (rootNodes.getLength() > 0) {
                            Element el = (Element) rootNodes.item(0);
                            // getXmlValue throws when a tag is absent, and the catch below then
                            // shows that exception's message instead.
                            String status = getXmlValue("status", el);
                            String message = getXmlValue("message", el);

                            if (status.equals("Success")) {
                                showDialog(message);
                            } else {
                                showDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showDialog(ex.getMessage());
                    }
                    break;
                // Message 1 is what sendRequest sends for a payment reply, both on success and
                // when building the request fails.
                case 1:
                    System.out.println("output: " + responseXml);

                    loadingDialog.dismiss();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList rootNodes = doc.getElementsByTagName("data");
                        if (rootNodes.getLength() > 0) {
                            Element el = (Element) rootNodes.item(0);
                            String status = getXmlValue("status", el);
                            String message = getXmlValue("message", el);

                            // A missing rechargestatus element is caught here, so it does not stop
                            // the status handling that follows.
                            try {
                                getXmlValue("rechargestatus", el);
                            }catch (Exception ex ){
                                ex.printStackTrace();
                            }

                            if (status.equals("Success")) {
                                showDialog(message);

                                // Success returns the screen to fetch mode, the reverse of the
                                // switch parseBillInfo makes, so the next policy must be fetched
                                // afresh.
                                mobileInput.getText().clear();
                                mobileInput.setEnabled(true);
                                dateInput.getText().clear();
                                dateInput.setEnabled(true);
                                fetchButton.setVisibility(View.VISIBLE);
                                rechargeButton.setVisibility(View.GONE);
                                billDetailsLayout.setVisibility(View.GONE);

                                // pinDialog is still null when PIN security is off, since no PIN
                                // dialog was ever built.
                                if (pinDialog != null) {
                                    pinDialog.cancel();
                                }

                                // Resets the amount so a later bill without a fetched amount does
                                // not reuse this one.
                                billAmount = "0.000";
                            } else {
                                // On failure the screen stays in pay mode and any PIN dialog stays
                                // open, so the user can retry.
                                showDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread from the fetch button; the reply reaches parseBillInfo through the
     * task callback.
     */
    private void fetchBillInfo() {
        try {
            loadingDialog.show(this, getString(R.string.title_pleasewait), false);

            String field1 = "";
            if (operatorCode.equals("BHARTI")) {
                // the operator expects the date as dd-MMM-yyyy
                String dateStr = dateInput.getText().toString();
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                // A date not in dd-MM-yyyy form throws here, and the catch below only prints it.
                Date billd = myFormat.parse(dateStr);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                field1 = "&field1=" + sdf.format(billd);
            }else if (operatorCode.equals("ICICIPL")) {
                field1 = "&field1=" + dateInput.getText().toString() ;
            }

            // Uses the bill-info base URL, not the payment one, and sends no amount or PIN.
            String url = ApiConfig.billInfoUrl + "billinfodirect.aspx?UserName=" + URLEncoder.encode(preferences.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(preferences.getString("Password", null), "UTF-8") + "&operatorcode=" + operatorCode + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") + field1;

            HttpRequestTask httpRequestTask = new HttpRequestTask(getApplicationContext(), url, new ResponseCallback() {
                @Override
                public void onSuccess(String output) {
                    parseBillInfo(output);
                }

                @Override
                public void onError() {
                    // On error the screen stays in fetch mode, so the user can simply fetch again.
                    Toast.makeText(Insurance.this, "Error", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first matching descendant:
     * <status>Success</status> gives Success, an empty <message/> gives "", and a missing tag
     * makes item(0) null, which throws.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return (node != null) ? node.getNodeValue() : "";
    }

    /**
     * Hands the finished URL to the task; every outcome except onError ends in message 1 to
     * responseHandler.
     */
    private void sendRequest(String url) {
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onSuccess(String output) {
                    responseXml = output;
                    responseHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    // onError sends no message, so the PIN dialog stays open.
                    Toast.makeText(Insurance.this, "Error", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();

        } catch (Exception ex) {
            // The exception text is put where the XML reply would go, so the handler's parse fails
            // and it shows the parser's error message.
            responseXml = ex.getMessage();
            responseHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Dismisses the loading dialog first so it closes on every path, including parse failures.
     */
    private void parseBillInfo(String output) {
        loadingDialog.dismiss();
        System.out.println(output);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(output.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList rootNodes = doc.getElementsByTagName("data");
            if (rootNodes.getLength() > 0) {
                Element el = (Element) rootNodes.item(0);
                String status = getXmlValue("status", el);
                String message = getXmlValue("message", el);
                String autoamount = getXmlValue("autoamount", el);
                String amount = getXmlValue("amount", el);

                if (status.equals("Success")) {

                    // A new list per fetch, so rows from an earlier bill never remain.
                    bills = new ArrayList<OperatorItem>();

                    try {
                        // On success the message element holds JSON text, for example
                        // {"data":[{"label":"Name ","value":" X"}]}, which becomes one row with
                        // type Name and help text X.
                        JSONObject obj = new JSONObject(message);
                        JSONArray jArray = obj.getJSONArray("data");

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject oneObject = jArray.getJSONObject(i);

                            String field_name = oneObject.getString("label");
                            String field_value = oneObject.getString("value");

                            OperatorItem operatorItem = new OperatorItem();
                            operatorItem.setType(field_name.trim());
                            operatorItem.setHelpText(field_value.trim());

                            bills.add(operatorItem);

                        }

                    } catch (JSONException e) {
                        // A JSON error keeps the rows parsed so far, and the screen still switches
                        // to pay mode.
                        e.printStackTrace();
                    }

                    billAdapter = new BillDetailsAdapter(Insurance.this, bills);
                    billList.setAdapter(billAdapter);
                    billList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                    // Stored for submitRecharge and the confirmation dialog, which use it whenever
                    // the amount input stays hidden.
                    billAmount = amount;
                    amountText.setText("Amount ₹ " + amount);

                    // Pay mode: recharge replaces fetch, and the number and date are locked so the
                    // payment matches the fetched bill.
                    fetchButton.setVisibility(View.GONE);
                    rechargeButton.setVisibility(View.VISIBLE);
                    billDetailsLayout.setVisibility(View.VISIBLE);
                    mobileInput.setEnabled(false);
                    dateInput.setEnabled(false);

                    // autoamount "yes", in any case, shows the fetched amount read-only; any other
                    // value asks the user to type the amount.
                    if (autoamount.equalsIgnoreCase("yes")) {
                        amountText.setVisibility(View.VISIBLE);
                        amountInput.setVisibility(View.GONE);
                    } else {
                        amountInput.setVisibility(View.VISIBLE);
                        amountText.setVisibility(View.GONE);
                        amountInput.requestFocus();
                    }
                } else {
                    // On failure the screen stays in fetch mode and the reply's message is shown.
                    showDialog(message);
                }
            }
        } catch (Exception ex) {
            showDialog(ex.getMessage());
        }
    }

    /**
     * Shows message in the custom dialog layout; each call creates a new dialog, and only its OK
     * button closes it.
     */
    private void showDialog(String message) {

        // The content view is passed only so the inflated layout's parameters resolve;
        // attachToRoot is false, so nothing is added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView msgBox = dialogView.findViewById(R.id.tvDialogText);

        msgBox.setText(message);

        //finally creating the alert dialog and displaying it
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Insurance");
        // The same preferences supply the credentials and the pinsecurity flag used in each
        // request.
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = LoadingDialog.getInstance();

        String operatorName = getIntent().getStringExtra("title");
        final String imageUrl = getIntent().getStringExtra("image");
        // The intent must carry opcode: equalsIgnoreCase below throws on null.
        operatorCode = getIntent().getStringExtra("opcode");

        // initialize the controls
        operatorText = findViewById(R.id.tvOperator);
        mobileInput = findViewById(R.id.etMobile);
        dateInput = findViewById(R.id.etdate);
        amountInput = findViewById(R.id.etAmount);
        rechargeButton = findViewById(R.id.bttnRecharge);
        fetchButton = findViewById(R.id.bttnFetch);
        amountText = findViewById(R.id.tvAmount);
        billDetailsLayout = findViewById(R.id.liBilldetails);
        billList = findViewById(R.id.recyclerview);

        mobileInput.setFocusable(true);

        // set the logo into the image view
        logoImage = findViewById(R.id.imgLogo);

        // set the text from the intent parameter
        operatorText.setText(Html.fromHtml(operatorName));

        Picasso.get().load(imageUrl).into(logoImage);

        // Only these two codes show the date field, and it is checked only while it is visible.
        if (operatorCode.equalsIgnoreCase("BHARTI")) {
            dateInput.setVisibility(View.VISIBLE);
        }else if (operatorCode.equals("ICICIPL")) {
            // The hint doubles as the validation prompt, so for ICICIPL empty input asks for a
            // Policy/Application Number.
            mobileInput.setHint("Policy/Application Number");
            dateInput.setVisibility(View.VISIBLE);
        }

        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // the picker opens on the date last picked
                Insurance.this.year = year;
                month = monthOfYear;
                Insurance.this.dayOfMonth = dayOfMonth;
                // Picker months are zero-based, so index 2 becomes 3; padding then gives "03", and
                // day 5 gives "05", so the text reads 05-03-<year>.
                monthOfYear = monthOfYear + 1;
                String MM = monthOfYear + "";
                if (MM.length() == 1) {
                    MM = "0" + monthOfYear;
                }
                String DD = dayOfMonth + "";
                if (DD.length() == 1) {
                    DD = "0" + dayOfMonth;
                }

                dateInput.setText(DD + "-" + MM + "-" + year);
            }
        };
        // Before any pick, the picker opens on today's date.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Insurance.this, R.style.DialogTheme, dateListener, year,
                        month, dayOfMonth).show();

            }
        });

        // Fetch needs the number, and the date only when that field is visible.
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileInput.getText().toString().equals("")) {
                    showDialog("Please enter " + mobileInput.getHint());
                    mobileInput.requestFocus();
                } else if (dateInput.getVisibility() == View.VISIBLE && dateInput.getText().toString().equals("")) {
                    showDialog("Please enter " + dateInput.getHint());
                    dateInput.requestFocus();
                } else {
                    fetchBillInfo();
                }
            }
        });

        // Recharge repeats the fetch checks and also needs an amount whenever the amount input is
        // visible.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileInput.getText().toString().equals("")) {
                    showDialog("Please enter " + mobileInput.getHint());
                    mobileInput.requestFocus();
                } else if (dateInput.getVisibility() == View.VISIBLE && dateInput.getText().toString().equals("")) {
                    showDialog("Please enter " + dateInput.getHint());
                    dateInput.requestFocus();
                } else if (amountInput.getVisibility() == View.VISIBLE && amountInput.getText().toString().equals("")) {
                    showDialog("Please enter amount");
                    amountInput.requestFocus();
                } else {
                    // build alert dialog
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Insurance.this);

                    // set the custom layout
                    final View customLayout = getLayoutInflater().inflate(R.layout.confirm_recharge, null);

                    ImageView imgLogo = customLayout.findViewById(R.id.imgLogo);
                    TextView operatorText = customLayout.findViewById(R.id.tvOperator);
                    TextView amountText = customLayout.findViewById(R.id.tvAmount);
                    TextView mobileText = customLayout.findViewById(R.id.tvMobile);

                    operatorText.setText(Html.fromHtml(operatorName));
                    // Shows the same amount that submitRecharge will send.
                    amountText.setText("₹ " + (amountInput.getVisibility() == View.VISIBLE ? amountInput.getText().toString() : billAmount.trim()));
                    mobileText.setText(mobileInput.getText().toString());

                    Picasso.get().load(imageUrl).into(imgLogo);

                    // Not cancelable, so it can only be closed by its own buttons.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(customLayout);
                    // get the widgets reference from custom layout
                    TextView cancelButton = customLayout.findViewById(R.id.bttnCancel);
                    TextView submitButton = customLayout.findViewById(R.id.bttnSubmit);

                    final AlertDialog alertDialog = dialogBuilder.create();

                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A missing pinsecurity value counts as on, so the PIN is asked for
                            // unless it is explicitly set to something else.
                            if (preferences.getString("pinsecurity", "on").equals("on")) {
                                // build alert dialog
                                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Insurance.this);

                                // set the custom layout
                                final View pinLayout = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                                final EditText pinInput = pinLayout.findViewById(R.id.etRemarks2);

                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setView(pinLayout);
                                // get the widgets reference from custom layout
                                Button bttnCancel = pinLayout.findViewById(R.id.bttnCan);
                                Button bttnOk = pinLayout.findViewById(R.id.bttnOK);

                                // Stored in the field so responseHandler can cancel it after a
                                // successful payment.
                                pinDialog = dialogBuilder.create();

                                bttnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK leaves the PIN dialog open until a successful reply
                                        // closes it, and each tap sends another payment request.
                                        submitRecharge(pinInput.getText().toString());
                                    }
                                });

                                bttnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pinInput.getText().clear();
                                        pinDialog.dismiss();
                                    }
                                });

                                pinDialog.show();
                            } else {
                                submitRecharge("");
                            }

                            // The confirmation dialog closes in both branches, once the PIN dialog
                            // or the request has started.
                            alertDialog.cancel();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();


                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is the up arrow enabled in onCreate, and it closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
