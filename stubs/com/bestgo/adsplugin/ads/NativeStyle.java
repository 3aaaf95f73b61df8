package com.bestgo.adsplugin.ads;

/** Stand-in for the ad plugin's native ad styles: the one style the code names. */
public enum NativeStyle {
    StyleNull
}
