package com.lorrafen.android.activity.checkout;

import android.os.Bundle;

import com.lorrafen.android.activity.PlainActivity;

/**
 * Stands for the checkout: shows what it is asked to sell ("payment_type" and "id"). Nothing is
 * bought here.
 */
public class CheckoutActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Buy " + getIntent().getSerializableExtra("payment_type") + " " + getIntent().getStringExtra("id"));
    }
}
