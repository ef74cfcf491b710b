/*
 * A non-cancelable dialog that compares the code typed in ed_otp with the otp passed to setData,
 * and on a match records the sign-in and restarts the app on the Dashboard. setData must run
 * before the dialog shows: onCreateView uses mobile for the message and verify reads otp. A code
 * from setOtp is kept in receivedOtp, so it fills the field whether it arrives before or after the
 * view exists.
 */
package com.lorrafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorrafen.android.R;
import com.lorrafen.android.activity.DashboardActivity;
import com.lorrafen.android.database.AppData;

/**
 * Asks for the OTP the register answer sent. A match signs the user in and opens the Dashboard.
 */
public class OtpVerifyFragment extends DialogFragment {
    private String mobile;
    private String otp;
    private boolean fromSignup;
    private String receivedOtp;
    private EditText ed_otp;
    private TextView txt_err;

    public void setData(String mobile, String otp, boolean fromSignup) {
        this.mobile = mobile;
        this.otp = otp;
        this.fromSignup = fromSignup;
    }

    /** Fills the field with a code read from an SMS. */
    public void setOtp(String otp) {
        receivedOtp = otp;
        // ed_otp is null until onCreateView runs; until then the code waits in receivedOtp.
        if (ed_otp != null) {
            ed_otp.setText(otp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp_verify, container, false);
        ed_otp = view.findViewById(R.id.ed_otp);
        txt_err = view.findViewById(R.id.txt_err);
        ((TextView) view.findViewById(R.id.txt_msg)).setText(getString(R.string.otp_sent_to, mobile));
        if (receivedOtp != null) {
            ed_otp.setText(receivedOtp);
        }
        view.findViewById(R.id.txt_verify).setOnClickListener(v -> verify());
        // Back and outside taps no longer close the dialog, so only a matching code leaves it.
        setCancelable(false);
        return view;
    }

    private void verify() {
        // trim drops surrounding spaces, so " 1234 " matches "1234".
        String entered = ed_otp.getText().toString().trim();
        // A null otp fails every attempt, and a wrong code shows the error and keeps the dialog
        // open.
        if (otp == null || !otp.equals(entered)) {
            txt_err.setVisibility(View.VISIBLE);
            txt_err.setText(R.string.invalid_otp);
            return;
        }
        // The flag is saved to the default preference file before the Dashboard starts.
        AppData.save(requireContext(), "login_status", true);
        Intent intent = new Intent(requireContext(), DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK removes the task's existing screens, so Back from the Dashboard
        // does not come back here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        dismiss();
        // The Dashboard starts a new task: the sign-up screens close.
        requireActivity().finishAffinity();
    }
}
