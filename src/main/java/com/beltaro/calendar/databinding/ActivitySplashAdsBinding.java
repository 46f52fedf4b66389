package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beltaro.calendar.R;

/**
 * References for activity_splash_ads. The root itself carries the frame_layout ID that holds the
 * splash fragment, so frameLayout and getRoot() return the same FrameLayout and bind() has no
 * lookups that could fail.
 */
public final class ActivitySplashAdsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    private ActivitySplashAdsBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout frameLayout) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashAdsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashAdsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, then attached only on request. A null parent with attachToParent true
        // throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.activity_splash_ads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashAdsBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root is rejected here by name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root holds the frame_layout ID and is not searched for, because findChildViewById
        // checks descendants only. A non-FrameLayout root throws ClassCastException here.
        FrameLayout frameLayout = (FrameLayout) rootView;

        return new ActivitySplashAdsBinding((FrameLayout) rootView, frameLayout);
    }
}
