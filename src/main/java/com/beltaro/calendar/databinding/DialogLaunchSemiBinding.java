/*
 * Gives typed access to the views of the dialog_launch_semi layout. inflate turns the layout into
 * a view tree, and bind takes the root and looks up six required children in declaration order.
 * Both inflate overloads end in bind, which gives the children and the root, cast to FrameLayout,
 * to the private constructor. The fields are final and set once, so a binding always refers to the
 * views that existed when bind ran. A missing child raises a NullPointerException carrying its
 * resource name.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;
import com.beltaro.calendar.widget.MaxHeightFrameLayout;
import com.beltaro.calendar.widget.PillProgressBar;

public final class DialogLaunchSemiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaxHeightFrameLayout flTuneFeedAdContainer;

  /**
   * Declared as a plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View launchProgressTouch;

  /**
   * Typed as PillProgressBar. The lookup in bind casts to this class, so the layout must use it
   * under this id.
   */
  @NonNull
  public final PillProgressBar progressLaunch;

  @NonNull
  public final TextView tvLaunchPercent;

  @NonNull
  public final TextView tvLaunchStatus;

  @NonNull
  public final TextView tvLaunchTitle;

  private DialogLaunchSemiBinding(@NonNull FrameLayout rootView,
      @NonNull MaxHeightFrameLayout flTuneFeedAdContainer, @NonNull View launchProgressTouch,
      @NonNull PillProgressBar progressLaunch, @NonNull TextView tvLaunchPercent,
      @NonNull TextView tvLaunchStatus, @NonNull TextView tvLaunchTitle) {
    this.rootView = rootView;
    this.flTuneFeedAdContainer = flTuneFeedAdContainer;
    this.launchProgressTouch = launchProgressTouch;
    this.progressLaunch = progressLaunch;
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
  public static DialogLaunchSemiBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLaunchSemiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the inflater can build the root's layout params, but attachToRoot
    // stays false. That way the layout's own root comes back, and attaching is done by addView
    // only when asked.
    View root = inflater.inflate(R.layout.dialog_launch_semi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLaunchSemiBinding bind(@NonNull View rootView) {
    // id always holds the id of the step in progress, so after a break it identifies the lookup
    // that returned null.
    int id;
    missingId: {
      id = R.id.flTuneFeedAdContainer;
      // findChildViewById looks through the root's child subtrees. A root that is not a ViewGroup
      // makes this first lookup return null.
      MaxHeightFrameLayout flTuneFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTuneFeedAdContainer == null) {
        break missingId;
      }

      id = R.id.launchProgressTouch;
      View launchProgressTouch = ViewBindings.findChildViewById(rootView, id);
      if (launchProgressTouch == null) {
        break missingId;
      }

      id = R.id.progressLaunch;
      PillProgressBar progressLaunch = ViewBindings.findChildViewById(rootView, id);
      if (progressLaunch == null) {
        break missingId;
      }

      id = R.id.tvLaunchPercent;
      TextView tvLaunchPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchPercent == null) {
        break missingId;
      }

      id = R.id.tvLaunchStatus;
      TextView tvLaunchStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchStatus == null) {
        break missingId;
      }

      id = R.id.tvLaunchTitle;
      TextView tvLaunchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new DialogLaunchSemiBinding((FrameLayout) rootView, flTuneFeedAdContainer,
          launchProgressTouch, progressLaunch, tvLaunchPercent, tvLaunchStatus, tvLaunchTitle);
    }
    // Because lookups stop at the first null, only one id is reported. For example, a layout
    // lacking tvLaunchStatus reports that id, and tvLaunchTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
