/*
 * Binds the item_list_footer layout, rooted in a LinearLayout, to a progress bar, a text view and
 * rootFooter, which is the root itself. inflate creates the view tree and passes its root to bind.
 * bind finds the two children by ID and throws a NullPointerException naming the first one that is
 * missing.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class ItemListFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressFooter;

    /**
     * The same object as getRoot(), taken by casting the root rather than by searching its
     * children.
     */
    @NonNull
    public final LinearLayout rootFooter;

    @NonNull
    public final android.widget.TextView tvFooterText;

    private ItemListFooterBinding(
            @NonNull LinearLayout rootView,
            @NonNull ProgressBar progressFooter,
            @NonNull LinearLayout rootFooter,
            @NonNull android.widget.TextView tvFooterText) {
        this.rootView = rootView;
        this.progressFooter = progressFooter;
        this.rootFooter = rootFooter;
        this.tvFooterText = tvFooterText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListFooterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that root is the layout's own LinearLayout, which bind casts. The
        // parent only shapes its LayoutParams.
        android.view.View root = inflater.inflate(R.layout.item_list_footer, parent, false);
        // attachToParent true with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListFooterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.progressFooter;
            ProgressBar progressFooter = ViewBindings.findChildViewById(rootView, id);
            if (progressFooter == null) {
                break missingId;
            }

            // No lookup and no null check are needed here, because this is the root cast. id keeps
            // R.id.progressFooter until the next lookup.
            LinearLayout rootFooter = (LinearLayout) rootView;

            id = R.id.tvFooterText;
            android.widget.TextView tvFooterText = ViewBindings.findChildViewById(rootView, id);
            if (tvFooterText == null) {
                break missingId;
            }

            return new ItemListFooterBinding((LinearLayout) rootView, progressFooter, rootFooter, tvFooterText);
        }
        // For example, if progressFooter is found and tvFooterText is not, id equals
        // R.id.tvFooterText and its full resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
