/*
 * Base for the app's screens: onCreate binds AudioPlayerService and onDestroy unbinds it, so a
 * subclass can reach the service through mService only after onServiceBounded has run. The other
 * members are helpers for subclasses: a toolbar setter, a generic list loader that drives a page's
 * progress_bar and txt_no_data views, static text and storage utilities, and dialog builders whose
 * buttons report to callbacks.
 */
package com.lorrafen.android.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.service.AudioPlayerService;
import com.lorrafen.android.util.DialogCallBack;
import com.lorrafen.android.util.YesNoCallback;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

/**
 * Every screen binds AudioPlayerService while it is alive and hears onServiceBounded once it is
 * connected.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Both point at this activity once onCreate has run, so subclasses can use them inside
     * listeners, where a plain this would be the listener.
     */
    public Context mContext;
    public BaseActivity mActivity;
    /**
     * Null until the connection arrives, which happens after onCreate returns, and null again
     * after a disconnect.
     */
    public AudioPlayerService mService;

    /**
     * A single connection object per activity, so the same instance goes to both bindService and
     * unbindService.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder leaves mService as it was, yet onServiceBounded is still called, so
            // overrides must allow for a null mService.
            if (binder != null) {
                mService = ((AudioPlayerService.LocalBinder) binder).getService();
            }
            onServiceBounded();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // onServiceBounded is not called again here, so subclasses that copied mService keep
            // their old copy.
            mService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // BIND_AUTO_CREATE starts the service if it is not running; the connection callbacks
        // arrive later on the main thread, never inside this call.
        bindService(new Intent(this, AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService in onCreate; Android throws if a connection is unbound
        // without having been bound.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Hook called on each connection, after mService has been set; the default does nothing.
     */
    public void onServiceBounded() {
    }

    /**
     * The toolbar's back arrow closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The layout's toolbar becomes the action bar, with the back arrow and the header text.
     */
    public void setToolbar(CharSequence header) {
        // The layout must contain R.id.toolbar and R.id.txt_header; getSupportActionBar is
        // non-null only after this call, and the built-in title is emptied so that only txt_header
        // shows the header.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.header_left_arrow);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.txt_header)).setText(header);
    }

    /**
     * Receives the parsed list from loadList; it is called only when the status is "1" and the
     * data parses.
     */
    public interface ListListener<T> {
        void onList(List<T> list);
    }

    /**
     * Posts the default params to url and hands the answer's "data", read as type, to listener.
     * The progress_bar in page ends either way, and its txt_no_data shows for an empty list. No
     * connection, a failed request or a status other than "1" shows a snackbar instead.
     */
    public <T> void loadList(String url, TypeToken<List<T>> type, View page, ListListener<T> listener) {
        // Without a connection no request is sent, the spinner stops, and listener is never
        // called.
        if (!ConnectionDetector.isConnected(this)) {
            page.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            showSnackBar(getString(R.string.no_internet_connection));
            return;
        }
        CmdFactory cmdFactory = new CmdFactory(this);
        WebServiceExecutor executor = new WebServiceExecutor(this);
        // The body is always CmdFactory's default parameters, whatever the url; callers cannot add
        // their own.
        executor.setRequestParam(cmdFactory.getDefault());
        executor.setHeader(cmdFactory.getHeader());
        executor.isProgressDialogShow(false);
        executor.setUrl(url);
        executor.setRequestMethod(2);
        executor.setResponseListener(new ResponseListener() {
            @Override
            public void onResponse(int requestCode, int responseCode, String response) {
                // The spinner is hidden first, so it stops even when the status check or the
                // parsing below fails.
                page.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    // On this early return txt_no_data is left untouched and keeps whatever
                    // visibility it had.
                    if (!json.getString("status").equals("1")) {
                        showSnackBar(json.getString("message"));
                        return;
                    }
                    // Gson reads the "data" array with the caller's TypeToken, which keeps the
                    // element type that erasure would lose; for example {"status":"1","data":[]}
                    // gives an empty list, shows txt_no_data and still calls listener.
                    List<T> list = new Gson().fromJson(json.getJSONArray("data").toString(), type.getType());
                    page.findViewById(R.id.txt_no_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    listener.onList(list);
                } catch (Exception e) {
                    // A missing key, bad JSON or a Gson type mismatch is only printed: no snackbar
                    // appears and listener is not called, so the page is left with just the
                    // spinner hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode) {
                page.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                showSnackBar(getString(R.string.no_internet_connection));
            }
        });
        executor.execute();
    }

    /**
     * Free internal storage in megabytes.
     */
    public static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division rounds down: 1,572,864 free bytes (1.5 MB) give 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of text.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive and %032x pads with zeros, so a
            // digest whose first byte is 0x0f still gives 32 characters, starting with "0f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // On any exception, a null text included, the input is returned as given.
            return text;
        }
    }

    /**
     * "2020-05-17 18:30:00" gives "17 May 2020, 06:30 PM"; other text is returned as it is.
     */
    public static String formatDateTime(String date) {
        try {
            // Locale.ENGLISH keeps month names and AM/PM in English whatever the device locale;
            // DateFormat.parse reads from the start and ignores trailing text, so "2020-05-17
            // 18:30:00.0" also converts.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            // A null date also ends here and comes back as null.
            return date;
        }
    }

    public Drawable _getDrawable(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    public void showSnackBar(String text) {
        // Anchored to android.R.id.content, the root of every activity's content, so the layout
        // needs no special view for it.
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyBoard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing happens.
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isValidEmail(String text) {
        // A null text gives false instead of an exception from the matcher.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * An unauthorised answer is shown and goes no further.
     */
    public boolean checkResponseAuthenticate(String response, int responseCode) {
        // Only HTTP 401 fails this check; any other code, 500 included, returns true.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            showSnackBar("Unauthorised");
            return false;
        }
        return true;
    }

    /**
     * The buttons are fixed to "Yes" and "No"; a cancelable dialog closed by Back or an outside
     * tap calls neither callback method.
     */
    public static void showConfirmDownload(Context context, String title, String message, boolean cancelable, YesNoCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Yes", (dialog, which) -> callback.onYesClicked())
                .setNegativeButton("No", (dialog, which) -> callback.onNoClicked())
                .show();
    }

    public static void showConfirmDialog(Context context, String message, boolean cancelable, YesNoCallback callback) {
        // A null title gives a dialog with no title area.
        showConfirmDownload(context, null, message, cancelable, callback);
    }

    /**
     * OK and Cancel have no click handlers and only close the dialog, and every close, by a button
     * or by Back, runs callBack.onDismiss, so the callback cannot tell how it was closed.
     */
    public static void showDefaultAlert(Context context, String message, boolean cancelable, boolean showCancel, DialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> callBack.onDismiss());
        if (showCancel) {
            builder.setNegativeButton("Cancel", null);
        }
        builder.show();
    }
}
