package com.alnoria.android.bussevilla.model;

/**
 * A favourite stop as listed: its number, its name and the lines that serve it.
 */
public class FavoriteBusStop {

    private int number;
    private String name;
    private String lines;

    public FavoriteBusStop(int number, String name, String lines) {
        this.number = number;
        this.name = name;
        this.lines = lines;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getLines() {
        return lines;
    }
}
