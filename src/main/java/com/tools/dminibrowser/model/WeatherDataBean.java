package com.tools.dminibrowser.model;

/** The stored weather of the home page: the weather service's reply, as SkyDarkModel reads it. */
public class WeatherDataBean extends SkyDarkModel {
}
