/*
 * Sign-up screen that collects name, email, mobile, password, state, city and referral, checks
 * them in a fixed order, and posts them through CmdFactory and WebServiceExecutor. State and city
 * come back as JSON strings from ChooseStateCityActivity and are kept as JSONObjects whose ids are
 * sent. On a successful reply the returned data is saved under LOGIN_DATA, an OtpVerifyFragment
 * opens and the SMS Retriever starts listening. SMS text that reaches the receiver registered in
 * onCreate is scanned for a six-digit code, which is handed to that fragment if it exists.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lorrafen.android.R;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.fragment.OtpVerifyFragment;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.util.Logger;
import com.lorrafen.android.util.MixPanelLogger;
import com.lorrafen.android.util.otp.OtpReceivedInterface;
import com.lorrafen.android.util.otp.SmsBroadcastReceiver;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

public class SignupActivity extends BaseActivity implements OtpReceivedInterface {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_header)
    TextView txt_header;

    @BindView(R.id.ed_name)
    EditText ed_name;
    @BindView(R.id.ed_email)
    EditText ed_email;
    @BindView(R.id.ed_password)
    EditText ed_password;
    @BindView(R.id.ed_c_password)
    EditText ed_c_password;
    @BindView(R.id.ed_state)
    EditText ed_state;
    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.txt_register)
    TextView txt_register;
    @BindView(R.id.ed_city)
    EditText ed_city;
    @BindView(R.id.ed_referral)
    EditText ed_referral;
    @BindView(R.id.txt_err_email)
    TextView txt_err_email;
    @BindView(R.id.txt_err_mobile)
    TextView txt_err_mobile;
    String mobile;
    /**
     * Request code that tags the register call; onResponse handles only replies that carry this
     * code.
     */
    final int REGISTER_REQ = 101;

    /**
     * Set only in showOtpVerify; until then any OTP read from an SMS is dropped.
     */
    OtpVerifyFragment fragment;
    SmsBroadcastReceiver mSmsBroadcastReceiver;
    /**
     * Both stay null until a state and city choice parses; validateRegister will not send while
     * either is null.
     */
    JSONObject selectedState = null;
    JSONObject selectedCity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.header_left_arrow);
        txt_header.setText(R.string.header_signup);

        // Register taps go through PushDownAnim, which shrinks the button to 0.89 scale while
        // pressed; txt_register is not in the @OnClick list, so only this listener starts
        // validation.
        PushDownAnim.setPushDownAnimTo(txt_register).setScale(PushDownAnim.MODE_SCALE, 0.89f).setOnClickListener(view -> {
            if (view.getId() == R.id.txt_register) {
                validateRegister();
            }
        });

        // A mobile number passed in the launch intent prefills the field, and the user can still
        // edit it before validation.
        String mobile = getIntent().getStringExtra("mobile");
        if (mobile != null) {
            ed_mobile.setText(mobile);
        }

        // The receiver calls back onOtpReceived on this activity; it is registered on the
        // application context, so onDestroy must unregister it from that same context.
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        mSmsBroadcastReceiver.setOnOtpListeners(this);

        //registering the receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);


    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; without it the application
        // context would keep this destroyed activity as the receiver's listener.
        getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onOtpReceived(String message) {
        getOtpFromMsg(message);
    }

    @Override
    public void onOtpTimeout() {

    }

    /**
     * Takes the first run of six digits in the message: for "Code 482913 expires" it yields
     * 482913, and for a longer run such as 1234567 it yields 123456. With no match, otp stays
     * empty but is still passed to the fragment.
     */
    private void getOtpFromMsg(String msg) {
        try {
            String otp = "";
            //let Pattern contain a digit of length 6
            Pattern pattern = Pattern.compile("(\\d{6})");
            //match the pattern with our message
            Matcher matcher = pattern.matcher(msg);
            if (matcher.find()) {
                //fetch the otp from message
                otp = matcher.group(0);
            }
            if (fragment != null) {
                fragment.setOtp(otp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state and city fields both open the same chooser with request code 5001, and its result
     * always updates both selections together.
     */
    @OnClick({R.id.txt_login_here, R.id.ed_state, R.id.ed_city})
    public void onClick(View view) {
        if (view.getId() == R.id.txt_register) {
        } else if (view.getId() == R.id.txt_login_here) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else if (view.getId() == R.id.ed_state) {
            startActivityForResult(new Intent(mContext, ChooseStateCityActivity.class), 5001);
        } else if (view.getId() == R.id.ed_city) {
            startActivityForResult(new Intent(mContext, ChooseStateCityActivity.class), 5001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // State is parsed before city and the field texts are set last, so a failure partway
        // leaves selectedState updated while both fields still show their old names.
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            String state = data.getStringExtra("selected_state");
            String city = data.getStringExtra("selected_city");


            try {
                selectedState = new JSONObject(state);
                selectedCity = new JSONObject(city);
                ed_state.setText(selectedState.getString("name"));
                ed_city.setText(selectedCity.getString("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks stop at the first failing rule, in this order, and show only that message. Name,
     * email and mobile are trimmed at the ends only, so "98765 43210" keeps its inner space, has
     * length 11 and is rejected. Passwords are not trimmed, so "abc12" (5 characters) fails the
     * minimum of 6.
     */
    private void validateRegister() {
        String name = ed_name.getText().toString().trim();
        String email = ed_email.getText().toString().trim();
        String mobile = ed_mobile.getText().toString().trim();
        String password = ed_password.getText().toString();
        String confirm_pwd = ed_c_password.getText().toString();
        String referral = ed_referral.getText().toString();

        if (name.isEmpty()) {
            showSnackBar(getString(R.string.name_cannot_empty));
        } else if (!isValidEmail(email)) {
            showSnackBar(getString(R.string.invalid_email));
        } else if (mobile.length() != 10) {
            showSnackBar(getString(R.string.invalid_mobile_no));
        } else if (password.isEmpty()) {
            showSnackBar(getString(R.string.password_empty));
        } else if (password.length() < 6) {
            showSnackBar(getString(R.string.password_minimum_6_char));
        } else if (!password.equals(confirm_pwd)) {
            showSnackBar(getString(R.string.confirm_pwd_not_match));
        } else if (selectedState == null) {
            showSnackBar(getString(R.string.select_state));
        } else if (selectedCity == null) {
            showSnackBar(getString(R.string.select_city));
        } else {
            // Error texts from a previous server rejection are hidden before the new attempt;
            // manageResponse shows them again if the server still objects.
            txt_err_mobile.setVisibility(View.GONE);
            txt_err_email.setVisibility(View.GONE);

            // If an id key is missing, the exception is logged and an empty string is sent in its
            // place.
            String stateId = "";
            String cityId = "";
            try {
                stateId = selectedState.getString("id");
                cityId = selectedCity.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            CmdFactory cmdFactory = new CmdFactory(mActivity);
            HashMap<String, String> header = cmdFactory.getHeader();
            Logger.d("Headers", header.toString());
            HashMap<String, String> param = cmdFactory.getRegisterParam(email, name, mobile, password, stateId, cityId, referral);
            // Passes 1 as the request method and shows a progress dialog during the call.
            sendDataOnServer(header, param, 1, AppUrl.REGISTER, true, REGISTER_REQ);
        }
    }

    /**
     * Builds a new WebServiceExecutor for each call; without a connection nothing is sent and only
     * a snackbar appears.
     */
    private void sendDataOnServer(HashMap<String, String> header, HashMap<String, String> param, int method, String url, boolean isProgressShow, int requestCode) {
        if (ConnectionDetector.isConnected(mActivity)) {
            WebServiceExecutor executor = new WebServiceExecutor(mActivity);
            executor.setRequestParam(param);
            executor.setHeader(header);
            executor.isProgressDialogShow(isProgressShow);
            executor.setUrl(url);
            executor.setRequestMethod(method);
            executor.setRequestCode(requestCode);
            executor.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(int requestCode, int responseCode, String response) {
                    // Replies with any other request code are ignored.
                    if (requestCode == REGISTER_REQ) {
                        manageResponse(response);
                    }
                }

                @Override
                public void onFailed(int requestCode) {
                    // A failed call shows a generic message and leaves the error fields as they
                    // were.
                    showSnackBar(getString(R.string.something_went_wrong));
                }
            });

            executor.execute();
        } else {
            showSnackBar(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Called just before the OTP dialog opens, so SMS codes are awaited only after a successful
     * sign-up; the success and failure listeners do nothing.
     */
    public void startSMSListener() {

        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

        // Starts SmsRetriever; a matching SMS message will be sent via a Broadcast Intent
        // with action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });

    }

    /**
     * The SMS listener starts before the fragment is created; once fragment is assigned, codes
     * read by getOtpFromMsg are forwarded to it.
     */
    private void showOtpVerify(String mobile, String otp) {
        startSMSListener();

        fragment = new OtpVerifyFragment();
        fragment.setData(mobile, otp, true);
        fragment.show(getSupportFragmentManager(), "");

    }

    /**
     * Any parse error or missing key falls into the catch and shows the generic message, even
     * after the success toast if data or user is absent. Status counts as success only when its
     * string equals "1".
     */
    private void manageResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);

            MixPanelLogger.trackMixpanel(mContext, "APP_SIGNUP", object);

            boolean status = object.getString("status").equals("1");
            String message = object.getString("message");

            if (status) {
                toast(message);
                JSONObject data = object.getJSONObject("data");
                // The whole data object is stored before the OTP step, so LOGIN_DATA is saved
                // whatever happens in the verification dialog.
                AppData.save(mContext, "LOGIN_DATA", data.toString());

                // optString gives an empty string when the user object has no otp key, while a
                // missing mobile throws into the catch.
                showOtpVerify(data.getJSONObject("user").getString("mobile"), data.getJSONObject("user").optString("otp"));

            } else {
                // Only the first message of each email or mobile array is shown; any other error
                // keys reach the user only through the snackbar message.
                JSONObject error = object.getJSONObject("error");
                if (error.has("email")) {
                    txt_err_email.setVisibility(View.VISIBLE);
                    txt_err_email.setText(error.getJSONArray("email").getString(0));
                }

                if (error.has("mobile")) {
                    txt_err_mobile.setVisibility(View.VISIBLE);
                    txt_err_mobile.setText(error.getJSONArray("mobile").getString(0));
                }

                showSnackBar(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSnackBar(getString(R.string.something_went_wrong));
        }
    }
}
