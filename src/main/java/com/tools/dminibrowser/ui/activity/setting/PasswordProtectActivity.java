/*
 * Lets the user pick a month and a day as a protection date, which is saved or returned as an
 * "MM-dd" string. onInitData builds the month and day lists and fills the two pickers, then reads
 * the launch intent through onNewIntent, which records in source which extra the caller sent. The
 * select listeners write each pick into selectedDate. Done fixes a day past the month's end, then
 * either returns the date in the result intent or saves it with AppPrefs, depending on source, and
 * finishes. Cancel and Back both finish with result 20001.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.PickerView;

import ads.manager.AppPrefs;
import ads.manager.AnalyticsHelper;
import ads.manager.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnClickListener so that one onClick serves both the Done and the Cancel text views.
 */
public class PasswordProtectActivity extends BaseActivity implements View.OnClickListener {


    //month_pv
    private PickerView monthPicker;
    //day_pv
    private PickerView dayPicker;

    private TextView tvDone,mTvCancel;
    private Calendar startDate;
    private int startMonth,startDay,endMonth,endDay;

    private Calendar selectedDate;
    /**
     * Bit set of SCROLLTYPE values. The constructor sets all three bits (1 + 2 + 4 = 7), so these
     * flags never stop either picker from scrolling.
     */
    private int scrollFlags;


    /**
     * Used both to parse the range bounds and to format the saved or returned date, so June 15 is
     * written as "06-15".
     */
    private final String datePattern = "MM-dd";

    private ArrayList<String> months,days;

    /**
     * Stays empty until onNewIntent finds one of the four known extras. An empty source makes Done
     * take the plain save path.
     */
    private String source = "";

    public PasswordProtectActivity() {
        selectedDate = Calendar.getInstance();

        scrollFlags = SCROLLTYPE.YEAR.value
                + SCROLLTYPE.MONTH.value
                + SCROLLTYPE.DAY.value;

    }

    @Override
    public void onInitData(@Nullable Bundle bundle) {
        AnalyticsHelper.getInstance(this).logEvent("密码保护界面_显示", "显示");
        // The order matters: initCalendar sets startDate and startDay, and fillData reads both to
        // build the day list.
        initCalendar();
        fillData();
        // Passing the launch intent through onNewIntent handles source the same way on a first
        // launch and on a later redelivery.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras are checked in this order, and only the first match is used. Removing it
        // stops a redelivered intent from setting source again. An intent with none of these
        // extras leaves source unchanged.
        if(intent != null && intent.hasExtra("FORGOT_PASSWORD")){
            source = intent.getStringExtra("FORGOT_PASSWORD");
            intent.removeExtra("FORGOT_PASSWORD");
        }else if(intent != null && intent.hasExtra("SET_UP_COM")){
            source = intent.getStringExtra("SET_UP_COM");
            intent.removeExtra("SET_UP_COM");
        }else if (intent != null && intent.hasExtra("MANAGE_SET_PASS")){
            source = intent.getStringExtra("MANAGE_SET_PASS");
            intent.removeExtra("MANAGE_SET_PASS");
        }else if (intent != null && intent.hasExtra("RESET_BIRTH_PROTECT")){
            source = intent.getStringExtra("RESET_BIRTH_PROTECT");
            intent.removeExtra("RESET_BIRTH_PROTECT");
        }
    }

    protected void bindListeners() {
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The -1 turns the 1-based month from parseMonth into Calendar's 0-based MONTH
                // field.
                selectedDate.set(Calendar.MONTH, (DateUtils.parseMonth(text) - 1));
            }
        });


        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Labels such as "09" parse to 9. Setting only this field can leave an impossible
                // date such as Feb 31 pending until Done resolves it.
                selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            }
        });
    }

    private void initCalendar() {
        startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Only the month and day are given, so the year is whatever parseDate fills in.
        // selectedDate's year is then set separately below.
        startDate.setTime(DateUtils.parseDate("01-01", datePattern));
        endDate.setTime(DateUtils.parseDate("12-30", datePattern));

        startMonth = 1;
        startDay = startDate.get(Calendar.DATE);
        endMonth = 12;
        endDay = endDate.get(Calendar.DATE);

        // selectedDate starts at the start date, in a leap year so that Feb 29 is a date, and
        // changes only through the select listeners.
        selectedDate.setTime(startDate.getTime());
        selectedDate.set(Calendar.YEAR, 2000);
    }


    private void fillData() {
        resetLists();
        months.add("Jan");
        months.add("Feb");
        months.add("Mar");
        months.add("Apr");
        months.add("May");
        months.add("Jun");
        months.add("Jul");
        months.add("Aug");
        months.add("Sep");
        months.add("Oct");
        months.add("Nov");
        months.add("Dec");

        // startDate falls in January, so getActualMaximum gives 31, and the list runs from
        // startDay to 31 for every month.
        for (int i = startDay; i <= this.startDate.getActualMaximum(Calendar.DATE); i++) {
            days.add(formatTwoDigits(i));
        }

        applyData();
    }

    private String formatTwoDigits(int value) {
        // Pads one-digit values: 7 gives "07", while 12 stays "12".
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    /**
     * apply data for views
     */
    private void applyData() {
        monthPicker.setData(months);
        dayPicker.setData(days);

        // Index 5 is "Jun" and index 14 is the fifteenth day label, which are the initial picker
        // positions.
        monthPicker.setSelected(5);
        dayPicker.setSelected(14);

        updateScrollState();
    }

    private void updateScrollState() {
        // A picker scrolls only when it has more than one entry and its bit is set: with flags 7,
        // the MONTH mask gives 7 & 2 = 2, which equals 2.
        monthPicker.setCanScroll(months.size() > 1
                && (scrollFlags & SCROLLTYPE.MONTH.value) == SCROLLTYPE.MONTH.value);
        dayPicker.setCanScroll(days.size() > 1
                && (scrollFlags & SCROLLTYPE.DAY.value) == SCROLLTYPE.DAY.value);
    }

    /**
     * Creates the lists on first use and empties them on later calls, so running fillData again
     * does not append duplicates.
     */
    private void resetLists() {
        if (months == null) {
            months = new ArrayList<>();
        }
        if (days == null) {
            days = new ArrayList<>();
        }
        months.clear();
        days.clear();
    }


    @Override
    protected void initViews() {
        super.initViews();
        monthPicker = findViewById(R.id.month_pv);
        dayPicker = findViewById(R.id.day_pv);
        tvDone = findViewById(R.id.tv_done);
        mTvCancel= findViewById(R.id.tv_cancel);

        tvDone.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_done:
                AnalyticsHelper.getInstance(this).logEvent("密码保护界面_点击Done", "点击Done");
                // The days run to 31 whatever the month: a day past the picked month's end is that
                // month's last day, not a day of the next month.
                Calendar monthStart = (Calendar) selectedDate.clone();
                monthStart.set(Calendar.DAY_OF_MONTH, 1);
                // Example in the leap year 2000: picking Feb and then 31 leaves Feb 31 pending.
                // The lenient calendar resolves it to Mar 2, so the months differ, and the date
                // becomes Feb 1 and then Feb 29.
                if (selectedDate.get(Calendar.MONTH) != monthStart.get(Calendar.MONTH)) {
                    selectedDate.setTime(monthStart.getTime());
                    selectedDate.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                // forgot_password only returns the date as Input_Protect with code 10008 and does
                // not save it.
                if(!TextUtils.isEmpty(source) && source.equals("forgot_password")) {
                    AnalyticsHelper.getInstance(this).logEvent("密码保护界面_忘记密码进来的点击Done", "忘记密码进来的点击Done");
                    setResult(10008, new Intent().putExtra("Input_Protect", DateUtils.formatDate(selectedDate.getTime(), datePattern)));
                }else if(!TextUtils.isEmpty(source) && source.equals("manage_set_pass")){
                    AnalyticsHelper.getInstance(this).logEvent("密码保护界面_设置界面设置密码", "设置界面设置密码");
                    AppPrefs.setProtectDate(this, DateUtils.formatDate(selectedDate.getTime(), datePattern));
                    setResult(20001, new Intent().putExtra("MANAGE_SUCCEED", "manage_succeed"));
                }else if(!TextUtils.isEmpty(source) && source.equals("reset_birth_protect")){
                    AnalyticsHelper.getInstance(this).logEvent("密码保护界面_设置密码进来的点击Done", "设置密码进来的点击Done");
                    AppPrefs.setProtectDate(this, DateUtils.formatDate(selectedDate.getTime(), datePattern));
                    setResult(20002,new Intent());
                }else{
                    AnalyticsHelper.getInstance(this).logEvent("密码保护界面_设置密码进来的点击Done2", "设置密码进来的点击Done");
                    AppPrefs.setProtectDate(this, DateUtils.formatDate(selectedDate.getTime(), datePattern));
                }
                this.finish();
                break;
            case R.id.tv_cancel:
                AnalyticsHelper.getInstance(this).logEvent("密码保护界面_点击返回", "点击返回");
                // Uses the same code as the manage_set_pass success, but without the
                // MANAGE_SUCCEED extra.
                setResult(20001,new Intent());
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the activity, so the caller receives 20001.
        setResult(20001,new Intent());
        super.onBackPressed();
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_protect_layout;
    }

    enum SCROLLTYPE {
        /**
         * Each value is a power of two, so summing distinct values equals OR-ing them, and each
         * one can be tested with a mask.
         */
        YEAR(1), MONTH(2), DAY(4);
        public int value;

        SCROLLTYPE(int value) {
            this.value = value;
        }
    }
}
