package com.alnoria.android.bussevilla.model;

/**
 * One arrival estimate of a bus at a stop: time in seconds, distance in metres and the text the
 * service gives for it. A negative time means there is no estimate.
 */
public class Arrival {

    private int seconds;
    private int meters;
    private String text;

    public Arrival(int seconds, int meters, String text) {
        this.seconds = seconds;
        this.meters = meters;
        this.text = text;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMeters() {
        return meters;
    }
}
