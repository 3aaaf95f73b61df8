/*
 * Each call to getItem builds an ImageFragment whose only state is the path in its arguments. When
 * the fragment's view is created it decodes that file into a full-screen ImageView.
 */
package com.tools.dminibrowser.ui.views.imagezoom;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per image file path; each page shows its image scaled to fit.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> paths;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> paths) {
        // Only the page on screen is resumed. The state adapter destroys pages that leave memory
        // and rebuilds them from their saved arguments.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The path travels in the arguments rather than a field, so a fragment recreated by the
        // framework still knows its file.
        args.putString("path", paths.get(position));
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    /**
     * A static class with the default constructor, which the framework needs in order to recreate
     * the fragment.
     */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The file is decoded at full size. If decodeFile returns null, the view stays empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
            return imageView;
        }
    }
}
