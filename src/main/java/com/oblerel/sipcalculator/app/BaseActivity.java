/*
 * Base activity that wraps runtime-permission calls so they only take effect on Android M and
 * later, and that keeps SipApplication.appActive current. It sets appActive to true on resume and
 * false on pause, so the flag shows whether an activity built on this class is in the foreground.
 */
package com.oblerel.sipcalculator.app;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.oblerel.sipcalculator.SipApplication;

public class BaseActivity extends AppCompatActivity {
    private final static String TAG = BaseActivity.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M nothing is requested, so no permission-result callback follows.
            requestPermissions(permissions, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        // Before M, permissions are granted at install time, so this reports granted.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        SipApplication.appActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SipApplication.appActive = true;
    }
}
