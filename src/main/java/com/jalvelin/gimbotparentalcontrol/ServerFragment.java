/*
 * Shows the server settings screen: an on/off switch plus device label and PIN fields, restored
 * from the app's default shared preferences. The preferences are fetched in onCreate, and
 * onActivityCreated reads them, so that lifecycle order is needed; views are looked up through the
 * host activity. While the switch is on, the label and PIN fields are disabled, and resuming asks
 * once for fine location. Purchase and rate clicks go to static MainActivity handlers.
 */
package com.jalvelin.gimbotparentalcontrol;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ServerFragment extends Fragment
{
    /**
     * Holds the host itself, cast in onAttach; nothing else in this fragment reads it.
     */
    private OnFragmentInteractionListener mListener;

    public EditText deviceLabel;
    public EditText devicePass;
    public SwitchCompat serverSwitch;
    private SharedPreferences preferences;
    /**
     * Set on the first request and never reset, so one fragment instance asks for location at most
     * once.
     */
    private boolean locationRequested;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        serverSwitch = getActivity().findViewById(R.id.serverButton);

        boolean isChecked = preferences.getBoolean("serverButton", false);
        // Shows on only when the saved flag is true and the service really runs; a stale saved
        // true with a stopped service shows off.
        serverSwitch.setChecked(isChecked && ServiceChild.isServiceRunning(getContext().getApplicationContext()));

        deviceLabel = getActivity().findViewById(R.id.deviceLabel);
        deviceLabel.setText(preferences.getString("deviceLabel", null));

        devicePass = getActivity().findViewById(R.id.devicePass);
        String saved_pin = preferences.getString("devicePIN", null);
        // The saved PIN is never put into the field; when none is saved, the field only gets a
        // hint.
        if (saved_pin == null) devicePass.setHint(R.string.pin);

        // Must follow the three lookups above, since it reads the switch and writes both fields.
        updateInputsEnabled();

        // If the package info is not found, the exception is swallowed and both purchase views
        // stay visible.
        try
        {
            String myPackageName = getActivity().getApplicationContext().getPackageName();
            long installDate = getActivity().getPackageManager().getPackageInfo(myPackageName, 0).firstInstallTime;
            long now = System.currentTimeMillis();
            long age = now - installDate;
            // nine days
            long week = 1000 * 60 * 60 * 24 * 9;
            // For example, an install three days old gives 259,200,000 ms, which is below the
            // limit, so both purchase views are hidden.
            if (age < week)
            {
                getActivity().findViewById(R.id.buttonPurchase).setVisibility(View.GONE);
                getActivity().findViewById(R.id.textViewPurchase).setVisibility(View.GONE);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {}

        AppCompatButton purchaseButton = getActivity().findViewById(R.id.buttonPurchase);
        purchaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.purchaseButtonClick(v);
            }
        });

        AppCompatButton rateusButton = getActivity().findViewById(R.id.buttonRateUs);
        rateusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.rateUsButtonClick(v);
            }
        });
    }

	@Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once instead of later.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        // Must run before onActivityCreated, which reads these preferences for every saved value.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        return inflater.inflate(R.layout.fragment_server, container, false);
    }

	@Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public void updateInputsEnabled()
    {
        // Both fields are editable only while the switch is off.
        deviceLabel.setEnabled(!serverSwitch.isChecked());
        devicePass.setEnabled(!serverSwitch.isChecked());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // While the switch is on, location is asked once unless held; the result comes under code 434.
        if (serverSwitch.isChecked() && !locationRequested && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // Set before asking because the permission dialog pauses and resumes the activity;
            // without it, each resume would ask again.
            locationRequested = true;
            ActivityCompat.requestPermissions(getActivity(), new String[]
            {
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 434);
        }
    }

    public interface OnFragmentInteractionListener
    {
    }
}
