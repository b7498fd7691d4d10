package com.mobile.androidapprecharge;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.onkardigitalnew.R;

/**
 * The launcher: hosts the payment request list and the shop page, and runs the update check.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportFragmentManager().beginTransaction().add(R.id.listContainer, new RechargeListFragment()).commit();
        getFragmentManager().beginTransaction().add(R.id.shopContainer, new WebViewFragment()).commit();

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            new VersionCheckTask(versionName, this).execute();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the shop page asks for location through this activity: its answer goes back to the page
        getFragmentManager().findFragmentById(R.id.shopContainer).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
