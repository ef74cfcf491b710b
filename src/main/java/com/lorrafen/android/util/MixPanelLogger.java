package com.lorrafen.android.util;

import android.content.Context;

import com.lorrafen.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Sends app events to Mixpanel under the project token (string mixpanel_token).
 */
public class MixPanelLogger {

    public static void trackMixpanel(Context context, String event, JSONObject properties) {
        MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token)).track(event, properties);
    }
}
