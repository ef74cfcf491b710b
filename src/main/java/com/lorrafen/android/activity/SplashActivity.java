/*
 * Launch screen that stores the push token and the advertising id in GLOBAL_PREF, then on each
 * resume asks FirebaseUtil whether the server is down. When it is down, ServerDownActivity opens
 * with the reported message and this screen finishes. Otherwise a Runnable delayed by one second
 * opens DashboardActivity when login_status is set, or WelcomeStartedActivity when it is not. The
 * Handler and Runnable fields are shared by showSplash and onPause, which cancels a pending
 * launch.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lorrafen.android.R;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.util.FirebaseUtil;
import com.lorrafen.android.util.Logger;

import java.io.IOException;

public class SplashActivity extends BaseActivity {
    Runnable runnable;
    Handler handler;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Both lookups run asynchronously and start once per activity creation, while the server
        // check repeats on every resume.
        getFirebaseToken();
        getAdId();
    }

    private void getFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure only a log line is written and no token is stored.
                        if (!task.isSuccessful()) {
                            Logger.d("FCM TOKEN Failed", task.getException().getMessage());
                        } else {
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            AppData.save("GLOBAL_PREF", mContext, "FIREBASE_TOKEN", token);
                            Logger.d("FCM TOKEN", token);

                        }

                    }
                });
    }

    private void getAdId() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String adId = null;
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    adId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return adId;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread and stores the result, which may be null, under ADID.
                AppData.save("GLOBAL_PREF", mContext, "ADID", s);
            }
        };
        task.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so returning to this screen after a pause asks again and
        // schedules the launch again.
        checkServerStatus();
    }

    @Override
    protected void onPause() {
        // The next screen is opened only while this one shows; onResume asks again.
        if (handler != null)
            handler.removeCallbacks(runnable);
        super.onPause();
    }

    private void checkServerStatus() {
        FirebaseUtil.isServerDown(this, new FirebaseUtil.Callback() {
            @Override
            public void onSuccess(boolean isDown, String message, boolean isForceUpdate, long currentVersion, String author) {
                try {
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // finish and return keep showSplash from scheduling another screen on top of the
                // server-down screen.
                if (isDown) {
                    Intent intent = new Intent(mContext, ServerDownActivity.class);
                    intent.putExtra("message", message);
                    startActivity(intent);
                    finish();
                    return;
                }
                showSplash();

            }
        });
    }

    private void showSplash() {
        // A new Handler and Runnable replace the fields on each call, so onPause cancels only the
        // latest one.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Removing its own callbacks clears any copy of this Runnable still queued before
                // the next screen opens.
                handler.removeCallbacks(this);
                if (AppData.getBoolean(mContext, "login_status")) {
                    Intent intent = new Intent(mContext, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, WelcomeStartedActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onServiceBounded() {
        super.onServiceBounded();
        if(mService != null)
            mService.pauseAndSave();
    }
}
