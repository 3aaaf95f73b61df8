/*
 * Shows a single image, whose path arrives in the "info" extra, in a pager. With no path or an
 * empty one, the activity finishes at once; otherwise that path becomes the only entry of
 * imagePaths handed to ImageViewPagerAdapter.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.imagezoom.HackyViewPager;
import com.tools.dminibrowser.ui.views.imagezoom.ImageViewPagerAdapter;

import ads.manager.ThemeColors;
import ads.manager.AnalyticsHelper;
import ads.manager.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImgActivity extends AppCompatActivity {

    private RelativeLayout topLayout;

    private List<String> imagePaths = new ArrayList<String>();
    String imagePath="";
    HackyViewPager viewPager;
    ImageViewPagerAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_showimg);
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ShowImgActivity_显示", "显示");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("info")) {
            imagePath = bundle.getString("info");
        }
        // finish() does not return, so initView below still runs on this path.
        if (StringUtils.isEmpty(imagePath)) {
            finish();
        }else {

            viewPager = findViewById(R.id.pager);

            imagePaths.add(imagePath);
            imageAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), imagePaths);
            viewPager.setAdapter(imageAdapter);
        }

        initView();
    }

    private void initView(){
        topLayout = findViewById(R.id.rl_top);
    }
    @Override
    protected void onResume() {
        // Both calls sit inside the try, so any exception while resuming or colouring the top bar
        // is printed instead of propagating.
        try {
            super.onResume();
            topLayout.setBackgroundColor(ThemeColors.getThemeColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
