/*
 * Holds typed references to the views of the dialog_tune_options layout, whose root is a
 * FrameLayout. A caller gets an instance in one of two ways: inflate builds the view tree and
 * passes its root to bind, or the caller calls bind on a root it already has. bind looks up six
 * child views by ID in a fixed order. It throws a NullPointerException naming the first view it
 * cannot find, so a returned binding has every field set. All fields are final and are fixed at
 * construction.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class DialogTuneOptionsBinding implements ViewBinding {
    /**
     * getRoot returns this view, which is the same object that was passed to bind, cast to
     * FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final android.widget.TextView btnOptionsOpen;

    @NonNull
    public final FrameLayout flFeedAdContainer;

    @NonNull
    public final LinearLayout llOptionsContent;

    @NonNull
    public final LinearLayout optionsSheetPanel;

    @NonNull
    public final NestedScrollView svOptionsContent;

    @NonNull
    public final android.widget.TextView tvOptionsTitle;

    private DialogTuneOptionsBinding(
            @NonNull FrameLayout rootView,
            @NonNull android.widget.TextView btnOptionsOpen,
            @NonNull FrameLayout flFeedAdContainer,
            @NonNull LinearLayout llOptionsContent,
            @NonNull LinearLayout optionsSheetPanel,
            @NonNull NestedScrollView svOptionsContent,
            @NonNull android.widget.TextView tvOptionsTitle) {
        this.rootView = rootView;
        this.btnOptionsOpen = btnOptionsOpen;
        this.flFeedAdContainer = flFeedAdContainer;
        this.llOptionsContent = llOptionsContent;
        this.optionsSheetPanel = optionsSheetPanel;
        this.svOptionsContent = svOptionsContent;
        this.tvOptionsTitle = tvOptionsTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTuneOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false). With no parent, the layout_* attributes on
        // the root have no container to produce LayoutParams from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTuneOptionsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated with attachToRoot false even when attaching, so parent only
        // supplies the root's LayoutParams. If attachToRoot were true, inflate would return the
        // parent, and bind would then search and cast the wrong view.
        android.view.View root = inflater.inflate(R.layout.dialog_tune_options, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTuneOptionsBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        // Any null lookup breaks out of this block and skips the constructor. Only a run in which
        // all six lookups succeed reaches the return inside it.
        missingId: {
            id = R.id.btnOptionsOpen;
            android.widget.TextView btnOptionsOpen = ViewBindings.findChildViewById(rootView, id);
            if (btnOptionsOpen == null) {
                break missingId;
            }

            id = R.id.flFeedAdContainer;
            FrameLayout flFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (flFeedAdContainer == null) {
                break missingId;
            }

            id = R.id.llOptionsContent;
            LinearLayout llOptionsContent = ViewBindings.findChildViewById(rootView, id);
            if (llOptionsContent == null) {
                break missingId;
            }

            id = R.id.optionsSheetPanel;
            LinearLayout optionsSheetPanel = ViewBindings.findChildViewById(rootView, id);
            if (optionsSheetPanel == null) {
                break missingId;
            }

            id = R.id.svOptionsContent;
            NestedScrollView svOptionsContent = ViewBindings.findChildViewById(rootView, id);
            if (svOptionsContent == null) {
                break missingId;
            }

            id = R.id.tvOptionsTitle;
            android.widget.TextView tvOptionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOptionsTitle == null) {
                break missingId;
            }

            // This throws ClassCastException if rootView is not a FrameLayout. Each child is
            // checked before this point, so the cast comes last.
            return new DialogTuneOptionsBinding((FrameLayout) rootView, btnOptionsOpen, flFeedAdContainer, llOptionsContent, optionsSheetPanel, svOptionsContent, tvOptionsTitle);
        }
        // For example, if btnOptionsOpen is found but flFeedAdContainer is not, id equals
        // R.id.flFeedAdContainer here. The message then ends in a resource name of the form
        // package:id/flFeedAdContainer, and the later IDs are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
