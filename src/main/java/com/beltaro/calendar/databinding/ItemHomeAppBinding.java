/*
 * Binds the item_home_app layout, rooted in a LinearLayout, to an icon, a name view and
 * rootAppItem, which is the root itself. inflate creates the view tree and hands its root to bind.
 * bind finds the two children by ID and throws a NullPointerException naming the first one that is
 * absent.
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

public final class ItemHomeAppBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAppIcon;

    /**
     * The same object as getRoot(), set by casting the root rather than by a child lookup.
     */
    @NonNull
    public final LinearLayout rootAppItem;

    @NonNull
    public final android.widget.TextView tvAppName;

    private ItemHomeAppBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivAppIcon,
            @NonNull LinearLayout rootAppItem,
            @NonNull android.widget.TextView tvAppName) {
        this.rootView = rootView;
        this.ivAppIcon = ivAppIcon;
        this.rootAppItem = rootAppItem;
        this.tvAppName = tvAppName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeAppBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that root is the layout's root, which bind casts and searches.
        // Attaching is handled separately below.
        android.view.View root = inflater.inflate(R.layout.item_home_app, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeAppBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivAppIcon;
            ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAppIcon == null) {
                break missingId;
            }

            // Cast from the root rather than searched for, so no null check is needed and id stays
            // at R.id.ivAppIcon until the next lookup.
            LinearLayout rootAppItem = (LinearLayout) rootView;

            id = R.id.tvAppName;
            android.widget.TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            return new ItemHomeAppBinding((LinearLayout) rootView, ivAppIcon, rootAppItem, tvAppName);
        }
        // For example, if ivAppIcon exists but tvAppName does not, id equals R.id.tvAppName and
        // the message reads "Missing required view with ID: " followed by that resource's full
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
