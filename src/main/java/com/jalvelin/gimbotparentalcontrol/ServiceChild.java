/*
 * Tracks in a static flag whether a ServiceChild instance is alive in this process. The flag is
 * set on create and cleared on destroy, and binding returns no binder.
 */
package com.jalvelin.gimbotparentalcontrol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ServiceChild extends Service
{
    private static boolean running;

    @Override
    public void onCreate()
    {
        running = true;
    }

    @Override
    public void onDestroy()
    {
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public static boolean isServiceRunning(Context context)
    {
        return running;
    }
}
