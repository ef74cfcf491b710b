/*
 * A chat message with its text, type, status, the sender's mobile and name, a key and a timestamp,
 * each readable and writable. The empty constructor lets an empty instance be created and filled
 * through the setters; toMap turns it into a map for writing.
 */
package com.lorrafen.android.modal.chat;

import java.util.HashMap;

/**
 * A live chat message as stored in the database. status "-1" marks a reported message.
 */
public class Message {
    private String message;
    private String type;
    private String status;
    private String mobile;
    private String key;
    private String name;
    /**
     * A long with no unit fixed here; it is 0 until set.
     */
    private long timestamp;

    public Message() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Puts all seven fields under keys equal to their field names. Null fields become null
     * entries, which HashMap allows, and timestamp is boxed to a Long.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("message", message);
        map.put("type", type);
        map.put("status", status);
        map.put("mobile", mobile);
        map.put("key", key);
        map.put("name", name);
        map.put("timestamp", timestamp);
        return map;
    }
}
