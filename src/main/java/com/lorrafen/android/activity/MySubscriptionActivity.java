/*
 * Shows the SubscriptionModel from "data" as four lines of text in the plain layout.
 */
package com.lorrafen.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrafen.android.modal.SubscriptionModel;

public class MySubscriptionActivity extends PlainActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubscriptionModel modal = (SubscriptionModel) getIntent().getSerializableExtra("data");
        if (modal != null) {
            // For example, type Gold with amount 499 gives the lines "Gold" and "Rs. 499", then
            // the validity and the description.
            showText(modal.getType() + "\nRs. " + modal.getAmount() + "\n" + modal.getValidity() + "\n" + modal.getSub_des());
        }
    }
}
