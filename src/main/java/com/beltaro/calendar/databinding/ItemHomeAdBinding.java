/*
 * Binds the item_home_ad layout, rooted in a LinearLayout, to two image views and four text views.
 * A caller gets an instance either through inflate, which builds the view tree and passes its root
 * to bind, or by calling bind on an existing root. bind searches the children in field order and
 * throws a NullPointerException naming the first ID it cannot find. A returned binding therefore
 * has all six fields non-null, and none of them change afterwards.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class ItemHomeAdBinding implements ViewBinding {
    /**
     * getRoot returns this root, the same view that was passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAdClose;

    @NonNull
    public final ImageView ivAdThumb;

    @NonNull
    public final android.widget.TextView tvAdDetail;

    @NonNull
    public final android.widget.TextView tvAdSubtitle;

    @NonNull
    public final android.widget.TextView tvAdTag;

    @NonNull
    public final android.widget.TextView tvAdTitle;

    private ItemHomeAdBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivAdClose,
            @NonNull ImageView ivAdThumb,
            @NonNull android.widget.TextView tvAdDetail,
            @NonNull android.widget.TextView tvAdSubtitle,
            @NonNull android.widget.TextView tvAdTag,
            @NonNull android.widget.TextView tvAdTitle) {
        this.rootView = rootView;
        this.ivAdClose = ivAdClose;
        this.ivAdThumb = ivAdThumb;
        this.tvAdDetail = tvAdDetail;
        this.tvAdSubtitle = tvAdSubtitle;
        this.tvAdTag = tvAdTag;
        this.tvAdTitle = tvAdTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching. Without a parent, the root's layout_* attributes are
        // not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeAdBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so that root is the layout's own root and not the
        // parent. bind depends on this for both its search and its cast.
        android.view.View root = inflater.inflate(R.layout.item_home_ad, parent, false);
        // When attachToParent is true, a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeAdBinding bind(@NonNull View rootView) {
        // Always holds the ID of the current lookup, so it identifies the missing view after a
        // break.
        int id;
        // Every failed lookup breaks out here. Only a pass in which all six lookups succeed
        // constructs and returns the binding.
        missingId: {
            id = R.id.ivAdClose;
            ImageView ivAdClose = ViewBindings.findChildViewById(rootView, id);
            if (ivAdClose == null) {
                break missingId;
            }

            id = R.id.ivAdThumb;
            ImageView ivAdThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivAdThumb == null) {
                break missingId;
            }

            id = R.id.tvAdDetail;
            android.widget.TextView tvAdDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvAdDetail == null) {
                break missingId;
            }

            id = R.id.tvAdSubtitle;
            android.widget.TextView tvAdSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAdSubtitle == null) {
                break missingId;
            }

            id = R.id.tvAdTag;
            android.widget.TextView tvAdTag = ViewBindings.findChildViewById(rootView, id);
            if (tvAdTag == null) {
                break missingId;
            }

            id = R.id.tvAdTitle;
            android.widget.TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAdTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout. This cast runs only
            // after every child has been found.
            return new ItemHomeAdBinding((LinearLayout) rootView, ivAdClose, ivAdThumb, tvAdDetail, tvAdSubtitle, tvAdTag, tvAdTitle);
        }
        // For example, if all views except tvAdTitle are found, id equals R.id.tvAdTitle and the
        // message names it. An earlier miss stops the search sooner, so at most one missing view
        // is reported per call.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
