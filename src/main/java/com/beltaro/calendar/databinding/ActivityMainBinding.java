/*
 * Maps an inflated activity_main tree onto typed fields. Both inflate overloads end in bind, which
 * looks up five children by ID in a fixed order. bind throws NullPointerException naming the first
 * child that is absent. Once construction succeeds, every field is non-null and never reassigned.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;
import com.beltaro.calendar.widget.MaxHeightFrameLayout;

/**
 * Typed view references for activity_main: the toolbar with its two entries, the home list and the
 * bottom feed ad container. The root must be a LinearLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which returns it with the LinearLayout type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaxHeightFrameLayout layoutAdSdk;

    @NonNull
    public final LinearLayout layoutMoreResource;

    @NonNull
    public final LinearLayout layoutNews;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Private, so bind is the only path to an instance, and each argument has already passed its
     * null check.
     */
    private ActivityMainBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaxHeightFrameLayout layoutAdSdk,
            @NonNull LinearLayout layoutMoreResource,
            @NonNull LinearLayout layoutNews,
            @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout toolbar) {
        this.rootView = rootView;
        this.layoutAdSdk = layoutAdSdk;
        this.layoutMoreResource = layoutMoreResource;
        this.layoutNews = layoutNews;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root element's layout_ attributes are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, then attached only on request. A null parent with attachToParent true
        // throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Passing parent with attach false still lets the inflater build the root's LayoutParams
        // from it, and addView then keeps them.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind also serves views inflated elsewhere, so both paths share the same checks.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Declared outside the block so it still holds the failing ID after a break.
        int id;
        // id tracks the lookup in progress, so the exception names the first absent view.
        missingId: {
            id = R.id.layoutAdSdk;
            // Searches descendants of rootView only. The result is cast to the declared type, so a
            // view of another class under this ID throws ClassCastException.
            MaxHeightFrameLayout layoutAdSdk = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdSdk == null) {
                break missingId;
            }

            id = R.id.layoutMoreResource;
            LinearLayout layoutMoreResource = ViewBindings.findChildViewById(rootView, id);
            if (layoutMoreResource == null) {
                break missingId;
            }

            id = R.id.layoutNews;
            LinearLayout layoutNews = ViewBindings.findChildViewById(rootView, id);
            if (layoutNews == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new ActivityMainBinding((LinearLayout) rootView, layoutAdSdk, layoutMoreResource, layoutNews, recyclerView, toolbar);
        }
        // Gives a full name such as com.beltaro.calendar:id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
