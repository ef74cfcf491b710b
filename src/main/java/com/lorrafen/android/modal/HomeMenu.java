package com.lorrafen.android.modal;

/**
 * A home tile: its title, the type that picks the screen it opens, its background colour and icon.
 */
public class HomeMenu {
    private String title;
    private String type;
    private String color_code;
    private int icon;

    public HomeMenu(String title, String type, String color_code, int icon) {
        this.title = title;
        this.type = type;
        this.color_code = color_code;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getColor_code() {
        return color_code;
    }

    public int getIcon() {
        return icon;
    }
}
