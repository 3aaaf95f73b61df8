/*
 * Checks whether a named full-screen ad switch is open by reading its remote control value and
 * logging the check.
 */
package com.tools.dminibrowser.ads;

import android.content.Context;
import android.text.TextUtils;

import com.bestgo.adsplugin.ads.AdAppHelper;

import ads.manager.AnalyticsHelper;

public class AdsCustomCtrlUtils {
	
	
	/**
	 * The value defaults to "0", so only a value of exactly "1" opens the switch; a missing key or
	 * any other value keeps it closed.
	 */
	public static boolean fullSwitchIsOpen(Context ctx, String switchFlag) {
		boolean switchOpen = false;
		
		// Every check is logged under the flag name, whatever its result.
		AnalyticsHelper.log(switchFlag);
		
		
		String switchValue = AdAppHelper.getInstance(ctx.getApplicationContext()).getCustomCtrlValue(switchFlag, "0");
		
		
		// 值为1表示开关已打开
		if (!TextUtils.isEmpty(switchValue) && switchValue.equals("1")) {
			
			AnalyticsHelper.logWithTag("打开switch", switchFlag);
			switchOpen = true;
		}
		
		return switchOpen;
	}
}
