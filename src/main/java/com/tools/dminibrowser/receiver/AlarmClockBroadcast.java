/*
 * Calls MorningAlarmHelper.schedule when the broadcast arrives within ten minutes either side of
 * 08:00 local time, and otherwise does nothing.
 */
package com.tools.dminibrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ads.manager.MorningAlarmHelper;

import java.util.Calendar;

public class AlarmClockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        //设置上午八点
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        //设置零分
        calendar.set(Calendar.MINUTE, 0);
        // Only hour and minute are reset, so the target keeps the current seconds. A broadcast at
        // 08:05 schedules; one at 07:49 or 08:11 does not.
        long standardTime = calendar.getTimeInMillis();
        //在上午八点左右十分范围内获取
        if (System.currentTimeMillis() > (standardTime - 10 * 60000) && System.currentTimeMillis() < (standardTime + 10 * 60000)) {
            MorningAlarmHelper.schedule(context);
        }
    }
}
