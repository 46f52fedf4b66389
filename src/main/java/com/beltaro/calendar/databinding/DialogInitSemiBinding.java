/*
 * Binds the dialog_init_semi layout to typed fields. inflate creates the view tree from the layout
 * and passes its root to bind. bind finds six required children by id in a fixed order and gives
 * them to the private constructor, along with the root cast to FrameLayout. Once built, the
 * binding only exposes those final references. A child missing from the tree stops bind with a
 * NullPointerException that names the child's resource.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;
import com.beltaro.calendar.widget.MaxHeightFrameLayout;

public final class DialogInitSemiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaxHeightFrameLayout flTuneFeedAdContainer;

  @NonNull
  public final FrameLayout layoutInitProgress;

  @NonNull
  public final ProgressBar progressLaunch;

  /**
   * Declared as a plain View, so whatever view class the layout places under this id is accepted.
   */
  @NonNull
  public final View tuneProgressTouch;

  @NonNull
  public final TextView tvLaunchPercent;

  @NonNull
  public final TextView tvLaunchTitle;

  private DialogInitSemiBinding(@NonNull FrameLayout rootView,
      @NonNull MaxHeightFrameLayout flTuneFeedAdContainer,
      @NonNull FrameLayout layoutInitProgress, @NonNull ProgressBar progressLaunch,
      @NonNull View tuneProgressTouch, @NonNull TextView tvLaunchPercent,
      @NonNull TextView tvLaunchTitle) {
    this.rootView = rootView;
    this.flTuneFeedAdContainer = flTuneFeedAdContainer;
    this.layoutInitProgress = layoutInitProgress;
    this.progressLaunch = progressLaunch;
    this.tuneProgressTouch = tuneProgressTouch;
    this.tvLaunchPercent = tvLaunchPercent;
    this.tvLaunchTitle = tvLaunchTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInitSemiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root carries no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInitSemiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater derive layout params for
    // the root, and still returns the root itself. Attaching happens separately on the next lines,
    // only when requested.
    View root = inflater.inflate(R.layout.dialog_init_semi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInitSemiBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before looking it up, so a break leaves the id of the failed
    // lookup in place for the message.
    missingId: {
      id = R.id.flTuneFeedAdContainer;
      // The assignment casts the found view to MaxHeightFrameLayout, so a view of another class
      // under this id throws ClassCastException here.
      MaxHeightFrameLayout flTuneFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTuneFeedAdContainer == null) {
        break missingId;
      }

      id = R.id.layoutInitProgress;
      FrameLayout layoutInitProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutInitProgress == null) {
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
      TextView tvLaunchPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchPercent == null) {
        break missingId;
      }

      id = R.id.tvLaunchTitle;
      TextView tvLaunchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchTitle == null) {
        break missingId;
      }

      // Reached only when all six children are present. The cast fails if the layout root is not a
      // FrameLayout.
      return new DialogInitSemiBinding((FrameLayout) rootView, flTuneFeedAdContainer,
          layoutInitProgress, progressLaunch, tuneProgressTouch, tvLaunchPercent, tvLaunchTitle);
    }
    // The message names the first id missing in lookup order. If flTuneFeedAdContainer and
    // tvLaunchTitle are both absent, only flTuneFeedAdContainer is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
