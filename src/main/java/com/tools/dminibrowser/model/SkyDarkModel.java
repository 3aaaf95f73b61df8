/*
 * Gson fills currently and its temperature, summary and icon by field name, and WeatherDataBean
 * extends this class to reuse the same shape. A reply without currently makes getCurrently()
 * return null.
 */
package com.tools.dminibrowser.model;

/**
 * The weather forecast service's reply, as Gson reads it: the current conditions.
 */
public class SkyDarkModel {
    private CurrentlyBean currently;

    public CurrentlyBean getCurrently() {
        return currently;
    }

    public static class CurrentlyBean {
        private double temperature;
        private String summary;
        private String icon;

        public double getTemperature() {
            return temperature;
        }

        public String getSummary() {
            return summary;
        }

        public String getIcon() {
            return icon;
        }
    }
}
