/*
 * Forwards SMS retriever results to the single listener set through setOnOtpListeners; a later
 * call replaces any earlier listener.
 */
package com.lorrafen.android.util.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Hears SmsRetriever.SMS_RETRIEVED_ACTION: a success hands the SMS text to the listener, a timeout
 * says so.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    private OtpReceivedInterface otpReceiveInterface;

    public void setOnOtpListeners(OtpReceivedInterface otpReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with another action, or arriving before a listener is set, are dropped.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpReceiveInterface == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing extras bundle or status leaves nothing to report.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        // Status codes other than SUCCESS and TIMEOUT get no callback. On SUCCESS, a missing
        // message extra reaches the listener as null.
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            otpReceiveInterface.onOtpReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            otpReceiveInterface.onOtpTimeout();
        }
    }
}
