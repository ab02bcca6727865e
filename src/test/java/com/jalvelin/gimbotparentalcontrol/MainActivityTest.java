/*
 * Robolectric tests that start MainActivity with a chosen install age. Through the fragment's
 * views they check the switch, saved preferences, service start and stop, permission request,
 * purchase button and store link.
 */
package com.jalvelin.gimbotparentalcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity activity;
    private ServerFragment fragment;

    private void start(int installedDaysAgo)
    {
        // Backdates the install time; int times the long day length is computed as long, so 10
        // days subtracts 864,000,000 ms.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis() - installedDaysAgo * DateUtils.DAY_IN_MILLIS;
        activity = Robolectric.setupActivity(MainActivity.class);
        fragment = activity.serverFragment;
    }

    @Test
    public void opensWithTheSwitchOffAndThePinHintOnlyInAListener()
    {
        start(10);
        assertEquals("false PIN", fragment.serverSwitch.isChecked() + " " + fragment.devicePass.getHint());
        // Attaching a fragment to a context that is not the listener must fail.
        assertThrows(RuntimeException.class, () -> new ServerFragment().onAttach(app));
    }

    @Test
    public void switchSavesSettingsRunsServiceAndLocksInputs()
    {
        start(0);
        fragment.devicePass.setText("1234");
        fragment.serverSwitch.performClick();
        fragment.serverSwitch.performClick();
        // After on then off, the PIN is saved, the label is stored empty and the PIN field is
        // editable again.
        assertEquals("{deviceLabel=, serverButton=false, devicePIN=1234} true", preferences.getAll() + " " + fragment.devicePass.isEnabled());
        fragment.devicePass.setText("");
        fragment.serverSwitch.performClick();
        // Turning on with an empty PIN keeps the stored 1234, and the label locks while the switch
        // is on.
        assertEquals("{deviceLabel=, serverButton=true, devicePIN=1234} false", preferences.getAll() + " " + fragment.deviceLabel.isEnabled());
        assertTrue(shadowOf(activity).getNextStartedService() != null && shadowOf(activity).getNextStoppedService() != null);
    }

    @Test
    public void reopenedSwitchIsOnOnlyWhileTheServiceRuns()
    {
        preferences.edit().putBoolean("serverButton", true).putString("deviceLabel", "kid").putString("devicePIN", "1").commit();
        ServiceChild service = Robolectric.setupService(ServiceChild.class);
        start(0);
        var request = shadowOf(activity).getLastRequestedPermission();
        // Saved state alone is not enough: the running service makes the switch come back on,
        // restoring and locking the label, showing no PIN hint and requesting permission with code
        // 434.
        assertEquals("true kid false null 434", fragment.serverSwitch.isChecked() + " " + fragment.deviceLabel.getText() + " "
                + fragment.deviceLabel.isEnabled() + " " + fragment.devicePass.getHint() + " " + request.requestCode);
        fragment.onResume();
        // Resuming must not request the permission again.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        service.onDestroy();
        start(0);
        // With the service destroyed, the switch opens off despite the saved true.
        assertFalse(fragment.serverSwitch.isChecked());
    }

    @Test
    public void purchaseShowsAfterNineDaysAndSaysNotPurchased()
    {
        start(2);
        assertFalse(activity.findViewById(R.id.buttonPurchase).isShown());
        start(10);
        activity.findViewById(R.id.buttonPurchase).performClick();
        // Ten days makes the offer visible, and a failed purchase shows the not purchased toast.
        assertEquals("true Not purchased", activity.findViewById(R.id.textViewPurchase).isShown() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStorePage()
    {
        start(0);
        activity.findViewById(R.id.buttonRateUs).performClick();
        assertEquals("market://details?id=com.jalvelin.gimbotparentalcontrol", shadowOf(activity).getNextStartedActivity().toUri(0));
    }
}
