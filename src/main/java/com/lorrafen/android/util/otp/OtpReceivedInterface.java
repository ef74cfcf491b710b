package com.lorrafen.android.util.otp;

/**
 * Told by SmsBroadcastReceiver what the SMS retriever delivered.
 */
public interface OtpReceivedInterface {

    void onOtpReceived(String message);

    void onOtpTimeout();
}
