/*
 * Binds the dialog_tune_semi layout, rooted in a FrameLayout, to eight typed view fields. inflate
 * creates the view tree from the layout and hands its root to bind, and bind can also be called
 * directly on an existing root. Lookups run in field order and stop at the first missing ID, which
 * is reported in a NullPointerException, so no partly filled binding is ever returned. getRoot
 * simply returns the stored root.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class DialogTuneSemiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flTuneFeedAdContainer;

    @NonNull
    public final ImageView ivTuneGameIcon;

    @NonNull
    public final FrameLayout layoutTuneProgress;

    @NonNull
    public final ProgressBar progressLaunch;

    /**
     * Typed as a plain View, so bind accepts any view class that carries this ID. Callers need a
     * cast to use methods of a subclass.
     */
    @NonNull
    public final View tuneProgressTouch;

    @NonNull
    public final android.widget.TextView tvLaunchPercent;

    @NonNull
    public final android.widget.TextView tvLaunchStatus;

    @NonNull
    public final android.widget.TextView tvLaunchTitle;

    private DialogTuneSemiBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout flTuneFeedAdContainer,
            @NonNull ImageView ivTuneGameIcon,
            @NonNull FrameLayout layoutTuneProgress,
            @NonNull ProgressBar progressLaunch,
            @NonNull View tuneProgressTouch,
            @NonNull android.widget.TextView tvLaunchPercent,
            @NonNull android.widget.TextView tvLaunchStatus,
            @NonNull android.widget.TextView tvLaunchTitle) {
        this.rootView = rootView;
        this.flTuneFeedAdContainer = flTuneFeedAdContainer;
        this.ivTuneGameIcon = ivTuneGameIcon;
        this.layoutTuneProgress = layoutTuneProgress;
        this.progressLaunch = progressLaunch;
        this.tuneProgressTouch = tuneProgressTouch;
        this.tvLaunchPercent = tvLaunchPercent;
        this.tvLaunchStatus = tvLaunchStatus;
        this.tvLaunchTitle = tvLaunchTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTuneSemiBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false). The root is not attached, and its layout_*
        // attributes get no parent to build LayoutParams from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTuneSemiBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root for bind
        // to search and cast. Attaching, when asked for, is done separately below.
        android.view.View root = inflater.inflate(R.layout.dialog_tune_semi, parent, false);
        // parent must be non-null whenever attachToParent is true. Otherwise addView throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTuneSemiBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so whichever ID failed is still in id when the labeled block
        // is left.
        int id;
        // A break on any null lookup jumps past the return to the error code below the block. The
        // constructor therefore only ever receives eight non-null views.
        missingId: {
            id = R.id.flTuneFeedAdContainer;
            FrameLayout flTuneFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTuneFeedAdContainer == null) {
                break missingId;
            }

            id = R.id.ivTuneGameIcon;
            ImageView ivTuneGameIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivTuneGameIcon == null) {
                break missingId;
            }

            id = R.id.layoutTuneProgress;
            FrameLayout layoutTuneProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutTuneProgress == null) {
                break missingId;
            }

            id = R.id.progressLaunch;
            ProgressBar progressLaunch = ViewBindings.findChildViewById(rootView, id);
            if (progressLaunch == null) {
                break missingId;
            }

            id = R.id.tuneProgressTouch;
            View tuneProgressTouch = ViewBindings.findChildViewById(rootView, id);
            if (tuneProgressTouch == null) {
                break missingId;
            }

            id = R.id.tvLaunchPercent;
            android.widget.TextView tvLaunchPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvLaunchPercent == null) {
                break missingId;
            }

            id = R.id.tvLaunchStatus;
            android.widget.TextView tvLaunchStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvLaunchStatus == null) {
                break missingId;
            }

            id = R.id.tvLaunchTitle;
            android.widget.TextView tvLaunchTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLaunchTitle == null) {
                break missingId;
            }

            // The constructor arguments follow field order. The cast throws ClassCastException if
            // the root is not a FrameLayout.
            return new DialogTuneSemiBinding((FrameLayout) rootView, flTuneFeedAdContainer, ivTuneGameIcon, layoutTuneProgress, progressLaunch, tuneProgressTouch, tvLaunchPercent, tvLaunchStatus, tvLaunchTitle);
        }
        // For example, if the first six lookups succeed and tvLaunchStatus is missing, id equals
        // R.id.tvLaunchStatus, its full resource name goes into the message, and tvLaunchTitle is
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
