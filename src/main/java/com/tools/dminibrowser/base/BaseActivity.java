/*
 * Fixes the order in which subclass hooks run during onCreate. Window hooks run before
 * setContentView, so window features can still be requested there. View hooks run after it, so
 * views can be looked up. Listener hooks follow the views they use, and data hooks run last, most
 * of them receiving the saved state. A subclass overrides only the hooks it needs.
 */
package com.tools.dminibrowser.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;

/**
 * Base of the app's screens. onCreate runs the window hooks, sets getLayoutId() as the content,
 * then runs the view, listener and data hooks in that order; each hook is empty here.
 */
public abstract class BaseActivity extends AppCompatActivity implements ShowAdFilter {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setupWindow();
        setupWindowFlags();
        // Must stay after the window hooks, because requestWindowFeature is no longer allowed once
        // content is set.
        setContentView(getLayoutId());
        initView();
        initViews();
        bindViews();
        initRecyclerView();
        initListener();
        initListeners();
        setListeners();
        bindListeners();
        initData(savedInstanceState);
        onInitData(savedInstanceState);
        initViews(savedInstanceState);
        initView(savedInstanceState);
        initPage(savedInstanceState);
        onInit(savedInstanceState);
        init(savedInstanceState);
        afterCreate(savedInstanceState);
        // The no-argument initData runs last, after every hook that receives the saved state.
        initData();
    }

    protected void initWindow() {
    }

    protected void setupWindow() {
    }

    protected void setupWindowFlags() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void initRecyclerView() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitData(@Nullable Bundle savedInstanceState) {
    }

    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    protected void initPage(@Nullable Bundle savedInstanceState) {
    }

    protected void onInit(@Nullable Bundle savedInstanceState) {
    }

    protected void init(@Nullable Bundle savedInstanceState) {
    }

    protected void afterCreate(@Nullable Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    @Override
    public boolean allowShowAd() {
        // Every screen answers ShowAdFilter with true unless a subclass overrides this.
        return true;
    }
}
