/*
 * Builds request header and parameter maps, reading the signed-in user's id afresh from the stored
 * login JSON on every call, so a later sign-in or sign-out is picked up without a new instance.
 * getHeader and getDefault both carry that id, and the enroll and topic-content maps start from
 * getDefault before adding their own keys. getVimeoHeader is static and needs no Context.
 */
package com.lorrafen.android.network;

import android.content.Context;

import com.lorrafen.android.database.AppData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Builds the headers and parameters of the server requests. The signed-in user is identified by
 * the id in "LOGIN_DATA".
 */
public class CmdFactory {
    private final Context context;

    public CmdFactory(Context context) {
        this.context = context;
    }

    private String getUserId() {
        try {
            // The id may sit at the top level or under "user": {"id":"1"} gives "1" and
            // {"user":{"id":"7"}} gives "7". Any failure, such as malformed JSON or neither key
            // present, gives "" so the maps are still built.
            JSONObject data = new JSONObject(AppData.getString(context, "LOGIN_DATA"));
            if (data.has("id")) {
                return data.getString("id");
            }
            return data.getJSONObject("user").getString("id");
        } catch (Exception e) {
            return "";
        }
    }

    public HashMap<String, String> getHeader() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("User-Id", getUserId());
        return header;
    }

    public HashMap<String, String> getDefault() {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", getUserId());
        return param;
    }

    /**
     * Does not start from getDefault, so no user_id is sent with these parameters.
     */
    public HashMap<String, String> getRegisterParam(String email, String name, String mobile, String password, String stateId, String cityId, String referral) {
        HashMap<String, String> param = new HashMap<>();
        param.put("email", email);
        param.put("name", name);
        param.put("mobile", mobile);
        param.put("password", password);
        param.put("state_id", stateId);
        param.put("city_id", cityId);
        param.put("referral_code", referral);
        return param;
    }

    public HashMap<String, String> getEnrollParam(String id) {
        HashMap<String, String> param = getDefault();
        param.put("test_id", id);
        return param;
    }

    public HashMap<String, String> getContentBySubject(String topicId, String type) {
        HashMap<String, String> param = getDefault();
        param.put("topic_id", topicId);
        param.put("type", type);
        return param;
    }

    public static HashMap<String, String> getVimeoHeader() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Referer", AppUrl.BASE_URL);
        return header;
    }
}
