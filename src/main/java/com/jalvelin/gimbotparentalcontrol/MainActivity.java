/*
 * Hosts the server fragment and handles its switch, purchase and rate-us clicks. The switch
 * handler reads the fragment's switch, label and PIN fields and stores them in default shared
 * preferences. It then starts or stops ServiceChild to match and asks the fragment to refresh
 * which inputs are enabled.
 */
package com.jalvelin.gimbotparentalcontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;
import billing.BillingService;

public class MainActivity extends AppCompatActivity implements ServerFragment.OnFragmentInteractionListener
{
    /**
     * Created with the activity so the click handlers can reach its views once onCreate has
     * attached it.
     */
    ServerFragment serverFragment = new ServerFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, serverFragment).commit();
    }

    public void serverButtonClick(View v)
    {
        boolean on = serverFragment.serverSwitch.isChecked();
        // The switch state is written on both paths, and the single apply below commits it
        // together with the label and PIN.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("serverButton", on);
        Intent service = new Intent(this, ServiceChild.class);
        if (on)
        {
            editor.putString("deviceLabel", serverFragment.deviceLabel.getText().toString());
            String pin = serverFragment.devicePass.getText().toString();
            // An empty PIN keeps any stored one, so turning on again with a blank field leaves the
            // earlier PIN in place.
            if (!pin.isEmpty()) editor.putString("devicePIN", pin);
            startService(service);
        }
        else stopService(service);
        editor.apply();
        serverFragment.updateInputsEnabled();
    }

    public static void purchaseButtonClick(View v)
    {
        if (!BillingService.purchase(v.getContext().getPackageName()))
            Toast.makeText(v.getContext(), R.string.not_purchased, Toast.LENGTH_SHORT).show();
    }

    public static void rateUsButtonClick(View v)
    {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + v.getContext().getPackageName())));
    }
}
