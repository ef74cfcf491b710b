/*
 * Holds one e-book entry as read from the e-book list: id, title, type, price, purchase status,
 * image and expiry date, all as strings with getters only.
 */
package com.lorrafen.android.modal;

import java.io.Serializable;

/**
 * An e-book of the e-book list. type "1" is paid; user_purchase_status "1" is bought.
 */
public class EBook implements Serializable {
    private String id;
    private String ebook_title;
    private String type;
    private String price;
    private String user_purchase_status;
    private String image;
    private String expire_date;

    public String getId() {
        return id;
    }

    public String getEbook_title() {
        return ebook_title;
    }

    public String getType() {
        return type;
    }

    /**
     * price is text, so any arithmetic needs parsing first.
     */
    public String getPrice() {
        return price;
    }

    public String getUser_purchase_status() {
        return user_purchase_status;
    }

    public String getImage() {
        return image;
    }

    /**
     * The date is kept as text in whatever form it arrived.
     */
    public String getExpire_date() {
        return expire_date;
    }
}
