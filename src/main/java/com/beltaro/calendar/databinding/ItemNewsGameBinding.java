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

/**
 * References for item_news_game. rootGameItem and getRoot() return the same LinearLayout.
 */
public final class ItemNewsGameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivGameIcon;

    @NonNull
    public final LinearLayout rootGameItem;

    @NonNull
    public final android.widget.TextView tvGameName;

    private ItemNewsGameBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivGameIcon,
            @NonNull LinearLayout rootGameItem,
            @NonNull android.widget.TextView tvGameName) {
        this.rootView = rootView;
        this.ivGameIcon = ivGameIcon;
        this.rootGameItem = rootGameItem;
        this.tvGameName = tvGameName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsGameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, then attached only on request. A null parent with attachToParent true
        // throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.item_news_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsGameBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so the exception names the first absent view.
        missingId: {
            id = R.id.ivGameIcon;
            ImageView ivGameIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivGameIcon == null) {
                break missingId;
            }

            // The root holds the rootGameItem ID and is not searched for, because findChildViewById
            // checks descendants only. A non-LinearLayout root throws ClassCastException here.
            LinearLayout rootGameItem = (LinearLayout) rootView;

            id = R.id.tvGameName;
            android.widget.TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
            if (tvGameName == null) {
                break missingId;
            }

            return new ItemNewsGameBinding((LinearLayout) rootView, ivGameIcon, rootGameItem, tvGameName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
