/*
 * Binds the dialog_user_center layout, whose root is a LinearLayout, to five typed fields. inflate
 * builds the view tree and passes its root to bind. bind finds four views by child lookup and
 * takes layoutUserCenter from the root itself, so getRoot and layoutUserCenter return the same
 * object. The first ID that cannot be found is named in a NullPointerException.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class DialogUserCenterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final android.widget.TextView btnUserCenterCancel;

    @NonNull
    public final LinearLayout layoutAbout;

    @NonNull
    public final LinearLayout layoutService;

    /**
     * The same object as rootView. bind sets it by casting the root rather than by searching the
     * children.
     */
    @NonNull
    public final LinearLayout layoutUserCenter;

    @NonNull
    public final LinearLayout layoutVersion;

    private DialogUserCenterBinding(
            @NonNull LinearLayout rootView,
            @NonNull android.widget.TextView btnUserCenterCancel,
            @NonNull LinearLayout layoutAbout,
            @NonNull LinearLayout layoutService,
            @NonNull LinearLayout layoutUserCenter,
            @NonNull LinearLayout layoutVersion) {
        this.rootView = rootView;
        this.btnUserCenterCancel = btnUserCenterCancel;
        this.layoutAbout = layoutAbout;
        this.layoutService = layoutService;
        this.layoutUserCenter = layoutUserCenter;
        this.layoutVersion = layoutVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUserCenterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that root is the layout's own LinearLayout, which bind needs for
        // its cast. The parent only shapes the LayoutParams.
        android.view.View root = inflater.inflate(R.layout.dialog_user_center, parent, false);
        // Needs a non-null parent when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUserCenterBinding bind(@NonNull View rootView) {
        // Records the ID currently being looked up, so the error code after the block can name the
        // missing view.
        int id;
        missingId: {
            id = R.id.btnUserCenterCancel;
            android.widget.TextView btnUserCenterCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnUserCenterCancel == null) {
                break missingId;
            }

            id = R.id.layoutAbout;
            LinearLayout layoutAbout = ViewBindings.findChildViewById(rootView, id);
            if (layoutAbout == null) {
                break missingId;
            }

            id = R.id.layoutService;
            LinearLayout layoutService = ViewBindings.findChildViewById(rootView, id);
            if (layoutService == null) {
                break missingId;
            }

            // This field is the root itself, cast rather than looked up, so it needs no null
            // check. id is left unchanged here and can never name this view in the error.
            LinearLayout layoutUserCenter = (LinearLayout) rootView;

            id = R.id.layoutVersion;
            LinearLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
            if (layoutVersion == null) {
                break missingId;
            }

            // The root is cast twice, once for rootView and once for layoutUserCenter, and both
            // casts yield the same object. A root that is not a LinearLayout throws
            // ClassCastException at the earlier cast.
            return new DialogUserCenterBinding((LinearLayout) rootView, btnUserCenterCancel, layoutAbout, layoutService, layoutUserCenter, layoutVersion);
        }
        // For example, if layoutAbout is missing, id equals R.id.layoutAbout and the search stops
        // there. layoutService and layoutVersion are not checked, and only one missing view is
        // ever reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
