package com.aa2000.android.Model;

/**
 * One leg of a flight with stops: the airport it leaves from and the one it reaches.
 */
public class Connection {

    private Airport origin;
    private Airport destination;

    public Connection(Airport origin, Airport destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public Airport getOrigin() {
        return origin;
    }

    public Airport getDestination() {
        return destination;
    }
}
