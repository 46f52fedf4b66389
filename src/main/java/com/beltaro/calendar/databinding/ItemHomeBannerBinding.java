/*
 * Binds the item_home_banner layout, rooted in a LinearLayout, to one image view and four text
 * views. inflate builds the view tree from the layout and passes its root to bind, and bind can
 * also be called on an existing root. bind searches the children in field order and throws a
 * NullPointerException naming the first ID that is absent. A returned binding therefore always has
 * all five fields filled, and the fields are final.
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

public final class ItemHomeBannerBinding implements ViewBinding {
    /**
     * getRoot returns this view, the root that was passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final android.widget.TextView btnBannerStart;

    @NonNull
    public final ImageView ivBannerIcon;

    @NonNull
    public final android.widget.TextView tvBannerDesc;

    @NonNull
    public final android.widget.TextView tvBannerTag;

    @NonNull
    public final android.widget.TextView tvBannerTitle;

    private ItemHomeBannerBinding(
            @NonNull LinearLayout rootView,
            @NonNull android.widget.TextView btnBannerStart,
            @NonNull ImageView ivBannerIcon,
            @NonNull android.widget.TextView tvBannerDesc,
            @NonNull android.widget.TextView tvBannerTag,
            @NonNull android.widget.TextView tvBannerTitle) {
        this.rootView = rootView;
        this.btnBannerStart = btnBannerStart;
        this.ivBannerIcon = ivBannerIcon;
        this.tvBannerDesc = tvBannerDesc;
        this.tvBannerTag = tvBannerTag;
        this.tvBannerTitle = tvBannerTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false). With no parent, the root's layout_*
        // attributes get no LayoutParams from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeBannerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so that root is the layout's own LinearLayout. With
        // true, inflate would return the parent and the cast in bind would see the wrong view.
        android.view.View root = inflater.inflate(R.layout.item_home_banner, parent, false);
        // A null parent combined with attachToParent true makes addView throw a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeBannerBinding bind(@NonNull View rootView) {
        // Set before each lookup, so its value after a break names the view that was not found.
        int id;
        missingId: {
            id = R.id.btnBannerStart;
            android.widget.TextView btnBannerStart = ViewBindings.findChildViewById(rootView, id);
            if (btnBannerStart == null) {
                break missingId;
            }

            id = R.id.ivBannerIcon;
            ImageView ivBannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBannerIcon == null) {
                break missingId;
            }

            id = R.id.tvBannerDesc;
            android.widget.TextView tvBannerDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerDesc == null) {
                break missingId;
            }

            id = R.id.tvBannerTag;
            android.widget.TextView tvBannerTag = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerTag == null) {
                break missingId;
            }

            id = R.id.tvBannerTitle;
            android.widget.TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout. This is reached only
            // after all five lookups succeed.
            return new ItemHomeBannerBinding((LinearLayout) rootView, btnBannerStart, ivBannerIcon, tvBannerDesc, tvBannerTag, tvBannerTitle);
        }
        // For example, if btnBannerStart and ivBannerIcon are found but tvBannerDesc is not, id
        // equals R.id.tvBannerDesc. The tag and title views are then never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
