/*
 * Loads the stored user's payment request list into a grid when the view is created. loadRecharges
 * builds the query URL from credentials in MyPrefs and sends it through HttpRequestTask; on
 * success, parseRecharges turns each Recharge element of the XML reply into a RechargeRecord
 * appended to the shared records list, and the RechargeAdapter is then refreshed from that list. A
 * grid click chooses Prepaid, DTH or Postpaid from the launchIntent's rechargetype extra and
 * passes the item's details along.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.onkardigitalnew.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RechargeListFragment extends Fragment {

    private GridView gridView;
    private ArrayList<RechargeRecord> records;
    private ProgressBar progressBar;
    private RechargeAdapter adapter;
    /**
     * Inflated in onCreateView and read by loadRecharges to find the grid and progress bar, so it
     * must be set before loadRecharges runs.
     */
    View rootView;
    /**
     * Its "rechargetype" extra decides which screen a grid click opens.
     */
    Intent launchIntent;
    SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_two, container, false);
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // Called after rootView and prefs are assigned, as it reads both.
        loadRecharges();
        return rootView;
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or "" when that
     * element is empty, e.g. <Remarks/> gives "". A missing tag makes item(0) null and the next
     * call throws, which the caller's catch handles.
     */
    private static String getXmlValue(String tag, Element element)
    {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }

    private void loadRecharges(){

        try {
            String oUrl = "";
            oUrl += ApiConfig.baseUrl+ "paymentreqlist.aspx?";


            // With no stored Username or Password, encode gets null and throws; the outer catch
            // then ends the method before the grid, adapter or request are set up.
            oUrl += "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8");
            oUrl += "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            oUrl += "&searchtext=";

            gridView = rootView.findViewById(R.id.gridView);
            progressBar = rootView.findViewById(R.id.progressBar);
            // A fresh list per call; the adapter wraps it and parseRecharges appends into it, so
            // both refer to the same records.
            records = new ArrayList<RechargeRecord>();
            adapter = new RechargeAdapter(getActivity(), R.layout.grid_item_layout6, records, getActivity());
            gridView.setAdapter(adapter);

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), oUrl, new ResponseCallback() {
                @Override
                public void onSuccess(String res) {
                    // Parsing fills records before the adapter is refreshed from it.
                    parseRecharges(res);
                    int status = 1;
                    if (status == 1) {
                        adapter.setItems(records);
                    } else {

                        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE); // Hide ProgressBar after processing results
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });

            httpRequestTask.execute();
            // The bar stays visible until one of the two callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Handle grid item click here
                    OperatorItem item = (OperatorItem) parent.getItemAtPosition(position);
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();

                    Intent rechargeActivityIntent=null;

                    // Compared case-sensitively: "Mobile" opens Prepaid, "DTH" opens DTH,
                    // "Postpaid" opens Postpaid.
                    if (launchIntent.getStringExtra("rechargetype").equals("Mobile")) {
                        rechargeActivityIntent = new Intent(getActivity(), Prepaid.class);


                    }else if (launchIntent.getStringExtra("rechargetype").equals("DTH")) {

                        rechargeActivityIntent = new Intent(getActivity(), DTH.class);
                    }
                    else if (launchIntent.getStringExtra("rechargetype").equals("Postpaid")) {

                        rechargeActivityIntent = new Intent(getActivity(), Postpaid.class);
                    }
                    else{

                        // Any other type leaves without navigating, so the intent below is never
                        // null when used.
                        return;
                    }



                    // The target screen receives the clicked item's title, image URL and opcode
                    // under these extra keys.
                    rechargeActivityIntent.putExtra("title", item.getTitle());
                    rechargeActivityIntent.putExtra("image", item.getImageUrl());
                    rechargeActivityIntent.putExtra("opcode", item.getOpcode());

                    startActivity(rechargeActivityIntent);

                }
            });

        }
        catch (Exception ex) {
            // Failures anywhere in setup are only printed; the screen stays as it is.
            ex.printStackTrace();
        }
    }

    private void parseRecharges(String response){
        try{
            System.out.println(response);
            try{

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // getBytes uses the platform default charset, so the parser decodes the response
                // from those bytes.
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                // Normalizing merges adjacent text nodes, so getXmlValue's first child holds an
                // element's whole text.
                doc.getDocumentElement().normalize();

                // Matches Recharge elements at any depth, in document order, which sets the order
                // of the grid.
                NodeList rechargeElements = doc.getElementsByTagName("Recharge");
                if(rechargeElements.getLength() > 0){
                    for (int i = 0; i < rechargeElements.getLength(); i++) {
                        Node node = rechargeElements.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            RechargeRecord record = new RechargeRecord();

                            String balanceType = getXmlValue("Balancetype", element);
                            String id = getXmlValue("Id", element);
                            String amount = getXmlValue("Amount", element);
                            String remarks = getXmlValue("Remarks", element);
                            String approved = getXmlValue("Approved", element);
                            String bank = getXmlValue("Bank", element);
                            String paymentMode = getXmlValue("PaymentMode", element);
                            String date = getXmlValue("Date", element);

                            record.setBalanceType(balanceType);
                            record.setId(id);
                            record.setAmount(amount);
                            record.setRemarks(remarks);
                            record.setApproved(approved);
                            record.setBank(bank);
                            record.setPaymentMode(paymentMode);
                            record.setDate(date);


                            // Added one at a time, so when a later element lacks a tag, the
                            // records parsed before it stay in the list.
                            records.add(record);
                        }
                    }
                }
                else{

                    // With no Recharge element the list is left unchanged and only this toast is
                    // shown.
                    Toast toast = Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG);
                    toast.show();

                }

            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
