/*
 * Holds remote control key names used to look up ad settings.
 */
package com.tools.dminibrowser.ads;

public class CustomCtrlKey {
	public final static String FULL_AD_SWITCH = "full_ad_switch";
	public final static String BANNER_AD = "banner_ad";

	/**
	 * 第二次弹出全局广告的时间
	 */
	public final static String SECOND_FULL_TIME = "second_full_time";
}
