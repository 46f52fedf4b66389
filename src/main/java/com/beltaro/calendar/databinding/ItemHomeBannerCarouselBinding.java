/*
 * Binds the item_home_banner_carousel layout, a FrameLayout root holding rvBannerPages, which is
 * the only field besides the root. inflate builds the view tree and passes its root to bind. bind
 * requires that one RecyclerView and throws a NullPointerException naming its ID if it is absent.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class ItemHomeBannerCarouselBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView rvBannerPages;

    private ItemHomeBannerCarouselBinding(
            @NonNull FrameLayout rootView,
            @NonNull RecyclerView rvBannerPages) {
        this.rootView = rootView;
        this.rvBannerPages = rvBannerPages;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeBannerCarouselBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeBannerCarouselBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that root is the layout's FrameLayout rather than the parent,
        // which bind needs for its cast.
        android.view.View root = inflater.inflate(R.layout.item_home_banner_carousel, parent, false);
        // Needs a non-null parent when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeBannerCarouselBinding bind(@NonNull View rootView) {
        // With only one lookup there is no labeled block, and the missing-view error is raised in
        // place.
        int id = R.id.rvBannerPages;
        RecyclerView rvBannerPages = ViewBindings.findChildViewById(rootView, id);
        if (rvBannerPages == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if rootView is not a FrameLayout.
        return new ItemHomeBannerCarouselBinding((FrameLayout) rootView, rvBannerPages);
    }
}
