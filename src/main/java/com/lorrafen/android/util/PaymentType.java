package com.lorrafen.android.util;

/**
 * What the checkout is asked to sell: a whole course category.
 */
public enum PaymentType {
    category
}
