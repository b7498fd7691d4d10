/*
 * Shows the shop page whose URL is stored in MyPrefs inside a WebView, and meanwhile re-sends the
 * login request; when handleLoginResponse saves a different shop URL from the reply, the page is
 * reloaded with it. Links open inside the same WebView, and a progress dialog shown at creation is
 * dismissed when a page finishes loading. Page geolocation prompts are granted at once if location
 * permission is held; otherwise the origin and callback wait in fields until
 * onRequestPermissionsResult answers them for request code 124.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mobile.onkardigitalnew.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebViewFragment extends Fragment {
    ProgressDialog pd_bar;
    SharedPreferences prefs;
    /**
     * The URL last loaded; the login callback compares it with the stored shop to decide on a
     * reload.
     */
    String shopUrl;
    WebView webview;
    String geoOrigin;
    /**
     * Only the latest pending prompt is kept; a new prompt before the answer replaces the earlier
     * origin and callback.
     */
    GeolocationPermissions.Callback geoCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_webview, container, false);

        webview = rootView.findViewById(R.id.webView);

        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The login callback compares the stored shop with shopUrl, which is assigned from prefs
        // further down in this method.
        requestLogin();

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        // Must be on for pages' location requests to reach onGeolocationPermissionsShowPrompt.
        webview.getSettings().setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        pd_bar = new ProgressDialog(getActivity());
        pd_bar.setMessage("Loading...");
        // Stays up until onPageFinished; the isShowing check there makes later page loads
        // harmless.
        pd_bar.show();

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // the answer comes to onRequestPermissionsResult, through the host activity
                    geoOrigin = origin;
                    geoCallback = callback;
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Show an explanation; its button requests the permission.
                        AlertDialog alertDialog;
                        alertDialog = new AlertDialog.Builder(getActivity()).create();

                        alertDialog.setMessage("Hello");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, " ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Request code 124 must match the one checked in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                124);
                                    }
                                });


                        alertDialog.show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                124);
                    }

                } else {
                    // Permission has already been granted
                    callback.invoke(origin, true, true);
                }

            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pd_bar.isShowing()) {
                    pd_bar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only reports the failure; the progress dialog is closed only by onPageFinished.
                Toast.makeText(getActivity(),  "Error:" + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its scheme, is loaded in this WebView; returning true stops
                // the default handling.
                view.loadUrl(url);
                System.out.println("output:....."+url);
                return true;
            }
        });


        shopUrl = prefs.getString("shop", null);
        // Loads the shop URL already saved in prefs; the login callback may replace it.
        webview.loadUrl(shopUrl);

        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The null check answers only when a prompt was parked by
        // onGeolocationPermissionsShowPrompt.
        if (requestCode == 124 && geoCallback != null) {
            // An empty result, as for a cancelled request, counts as denied; the decision is also
            // retained only when granted.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            geoCallback.invoke(geoOrigin, granted, granted);
        }
    }

    private void requestLogin(){
        try{

            String oUrl = "";
            oUrl += ApiConfig.baseUrl + "login.aspx?";

            // The device's ANDROID_ID is sent as SerialNo, and SerialNoUpdate=false is passed
            // alongside it.
            String myAndroidDeviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            // A missing stored Username or Password makes encode throw; the catch below then skips
            // the login request.
            oUrl += "UserName=" + URLEncoder.encode(prefs.getString("Username", null),"UTF-8");
            oUrl += "&Password=" + URLEncoder.encode(prefs.getString("Password", null),"UTF-8");
            oUrl += "&SerialNo="+myAndroidDeviceId;
            oUrl += "&SerialNoUpdate=false";

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), oUrl, new ResponseCallback() {
                @Override
                public void onSuccess(String res) {
                    handleLoginResponse(res);
                    int status = 1;
                    if (status == 1) {
                        // the login may have saved another shop than the one loaded
                        if (!prefs.getString("shop", "").equals(shopUrl)) {
                            // Example: stored "b" while "a" is loaded replaces shopUrl and
                            // reloads; equal values skip this. The "" default above keeps equals
                            // from running on null.
                            shopUrl = prefs.getString("shop", null);
                            webview.loadUrl(shopUrl);
                        }



                    } else {
                        // Handle error
                        Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    }
                }

                // A failed login leaves the already loaded shop page in place.
                @Override
                public void onError() {
                }
            });

            httpRequestTask.execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Text of the first child of the first descendant named tag, "" if it has none, and a throw
     * from the null item(0) when the tag is absent.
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
    /**
     * Reads the first data element of the XML reply; only a case-sensitive "Success" status stores
     * its shop value in prefs.
     */
    private void handleLoginResponse(String response){
        try{
            System.out.println(response);
            try{
                SharedPreferences.Editor editor = null;
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList dataElements = doc.getElementsByTagName("data");
                if(dataElements.getLength() > 0){
                    Element element = (Element)dataElements.item(0);

                    String status = getXmlValue("status",element);
                    String message =  getXmlValue("message",element);

                    if(status.equals("Success")){
                        // A reply without a shop tag throws here and is caught below, leaving
                        // prefs unchanged.
                        String shop = getXmlValue("shop",element);

                        editor = prefs.edit();
                        editor.putString("shop", shop);
                        // commit writes before returning, so the callback's getString right after
                        // sees the new shop.
                        editor.commit();

                    }

                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        catch(Exception ex){

            ex.printStackTrace();
        }
    }
}
