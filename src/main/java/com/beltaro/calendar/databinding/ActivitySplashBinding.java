package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

/**
 * Typed view references for activity_splash: the splash image, the logo, the start-up progress bar
 * and the splash ad container. All four views are required, and the root must be a FrameLayout.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView loadImg;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout splashAdContainer;

    private ActivitySplashBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView loadImg,
            @NonNull ImageView logo,
            @NonNull ProgressBar progressBar,
            @NonNull FrameLayout splashAdContainer) {
        this.rootView = rootView;
        this.loadImg = loadImg;
        this.logo = logo;
        this.progressBar = progressBar;
        this.splashAdContainer = splashAdContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, then attached only on request. A null parent with attachToParent true
        // throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so the exception names the first absent view.
        missingId: {
            id = R.id.loadImg;
            ImageView loadImg = ViewBindings.findChildViewById(rootView, id);
            if (loadImg == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.splashAdContainer;
            FrameLayout splashAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (splashAdContainer == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a FrameLayout.
            return new ActivitySplashBinding((FrameLayout) rootView, loadImg, logo, progressBar, splashAdContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
