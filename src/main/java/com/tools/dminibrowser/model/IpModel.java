/*
 * Gson sets the three fields by name; a reply without lat or lon leaves them at 0.0, and a missing
 * city stays null.
 */
package com.tools.dminibrowser.model;

/**
 * The IP location service's reply, as Gson reads it.
 */
public class IpModel {
    private double lat;
    private double lon;
    private String city;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCity() {
        return city;
    }
}
