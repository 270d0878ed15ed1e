package com.dalberia.zakerin.model;

/**
 * One entry of the navigation drawer: its label and icon drawable.
 */
public class Drawer {

    private String name;

    private int iconId;

    public Drawer(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
