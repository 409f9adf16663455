package com.alnoria.android.bussevilla.model;

/**
 * A stop near the user, with its distance in metres. Stops sort from the nearest to the farthest.
 */
public class NearbyStop implements Comparable<NearbyStop> {

    private String name;
    private int number;
    private int distance;

    public NearbyStop(String name, int number, int distance) {
        this.name = name;
        this.number = number;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int compareTo(NearbyStop other) {
        return distance < other.distance ? -1 : (distance == other.distance ? 0 : 1);
    }
}
