package com.alnoria.android.bussevilla.model;

/**
 * A bus line passing through a stop, with its next two arrival estimates. The order number sets
 * the position of the line when passages are sorted by line.
 */
public class BusPassage {

    private boolean header;
    private Arrival firstEstimate;
    private Arrival secondEstimate;
    private String lineNumber;
    private int orderNumber;
    private String route;
    private String vehicleId;

    public BusPassage(boolean header, Arrival firstEstimate, Arrival secondEstimate,
            String lineNumber, int orderNumber, String route, String vehicleId) {
        this.header = header;
        this.firstEstimate = firstEstimate;
        this.secondEstimate = secondEstimate;
        this.lineNumber = lineNumber;
        this.orderNumber = orderNumber;
        this.route = route;
        this.vehicleId = vehicleId;
    }

    public Arrival getFirstEstimate() {
        return firstEstimate;
    }

    public Arrival getSecondEstimate() {
        return secondEstimate;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Name of the route the bus is heading along.
     */
    public String getRoute() {
        return route;
    }
}
