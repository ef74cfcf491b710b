package com.lorrafen.android.util;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Sends app events to Mixpanel under the project token (setting "mixpanel.token"; none: nothing is sent).
 */
public class MixPanelLogger {

    public static void trackMixpanel(Context context, String event, JSONObject properties) {
        String token = System.getProperty("mixpanel.token", "");
        if (!token.isEmpty()) {
            MixpanelAPI.getInstance(context, token).track(event, properties);
        }
    }
}
