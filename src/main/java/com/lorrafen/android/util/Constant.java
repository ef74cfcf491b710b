/*
 * Shared string constants: menu labels, a share message, keys, and a sample document address.
 * Because Constant is an interface, implementing classes can use these names unqualified.
 */
package com.lorrafen.android.util;

public interface Constant {

    String NOTIFICATION_BADEG = "NOTIFICATION_BADEG";

    String Home = "Home";
    String About = "About Us";
    String Share = "Share";
    String My_Profile = "My Profile";
    String Rate = "Rate App";
    String LeaderBoard = "LeaderBoard";
    String Bookmarks = "My Bookmarks";
    String Exams = "My Exams";
    String MyCoupons = "My Coupons";
    String Orders = "My Orders";
    String Contact = "Contact";
    String Logout = "Logout";

    String shareMessage = "Download our app";

    String type = "type";
    String payment_type = "payment_type";

    /**
     * These keys each hold their own name as their value, so a string seen at runtime matches the
     * constant's name exactly.
     */
    String AUDIO_RECEIVER = "AUDIO_RECEIVER";
    String DOWNLOAD_RECEIVER = "DOWNLOAD_RECEIVER";
    String RAZOR_PAY_ID = "YOUR_RAZORPAY_KEY_ID";
    String RAZOR_PAY_SECRET = "YOUR_RAZORPAY_KEY_SECRET";

    String pdf_url = "http://www.africau.edu/images/default/sample.pdf";
    String from_my_exam = "from_my_exam";

    String REFRESH_VIDEO = "REFRESH_VIDEO";
    String REFRESH_HOME = "REFRESH_HOME";
    String UPDATE_PROFILE = "UPDATE_PROFILE";
}
