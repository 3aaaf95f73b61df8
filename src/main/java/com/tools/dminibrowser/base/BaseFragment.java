/*
 * Splits fragment setup into a layout id and two hooks. The base onCreateView inflates
 * getLayoutId() without attaching it to the container, and onViewCreated then calls initView and
 * then initFragment with that view.
 */
package com.tools.dminibrowser.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates getLayoutId(), then, once a subclass's onCreateView has
 * bound the view, runs initView and initFragment on it. mContext and activity are the host activity.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity activity;

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields are set on attach and are not cleared on detach.
        mContext = context;
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The hooks run only after a non-null view exists, so subclasses can look up child views
        // from the view they are passed.
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initFragment(view, savedInstanceState);
    }

    public void initView(View view, @Nullable Bundle savedInstanceState) {
    }

    public void initFragment(View view, @Nullable Bundle savedInstanceState) {
    }
}
