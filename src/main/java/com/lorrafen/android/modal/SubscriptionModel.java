/*
 * Mutable holder for the subscription offer: its type, amount, validity, a description and whether
 * the user is subscribed. Text values stay strings.
 */
package com.lorrafen.android.modal;

import java.io.Serializable;

/**
 * The subscription offer of the home answer, filled field by field by HomeFragment.
 */
public class SubscriptionModel implements Serializable {
    private String type;
    private String amount;
    private String validity;
    /**
     * A boolean that starts false until set.
     */
    private boolean user_subscription_status;
    private String sub_des;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * amount is text, so its format is whatever the caller stores.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public boolean isUser_subscription_status() {
        return user_subscription_status;
    }

    public void setUser_subscription_status(boolean user_subscription_status) {
        this.user_subscription_status = user_subscription_status;
    }

    public String getSub_des() {
        return sub_des;
    }

    public void setSub_des(String sub_des) {
        this.sub_des = sub_des;
    }
}
