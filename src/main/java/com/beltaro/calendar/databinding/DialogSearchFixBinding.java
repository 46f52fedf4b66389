/*
 * Binds the dialog_search_fix layout to typed, final fields. Both inflate overloads create the
 * view tree and pass its root to bind. bind finds six required children by id, one after another,
 * and constructs the binding with them and the root cast to FrameLayout. If any child is absent,
 * bind stops at the first one and throws a NullPointerException naming its resource.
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

public final class DialogSearchFixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnFixKnow;

  /**
   * Typed as MaxHeightFrameLayout. bind casts the found view to this class, so another class under
   * this id throws ClassCastException.
   */
  @NonNull
  public final MaxHeightFrameLayout flTuneFeedAdContainer;

  @NonNull
  public final TextView tvFixBody1;

  @NonNull
  public final TextView tvFixBody2;

  @NonNull
  public final TextView tvFixTip;

  @NonNull
  public final TextView tvFixTitle;

  private DialogSearchFixBinding(@NonNull FrameLayout rootView, @NonNull TextView btnFixKnow,
      @NonNull MaxHeightFrameLayout flTuneFeedAdContainer, @NonNull TextView tvFixBody1,
      @NonNull TextView tvFixBody2, @NonNull TextView tvFixTip, @NonNull TextView tvFixTitle) {
    this.rootView = rootView;
    this.btnFixKnow = btnFixKnow;
    this.flTuneFeedAdContainer = flTuneFeedAdContainer;
    this.tvFixBody1 = tvFixBody1;
    this.tvFixBody2 = tvFixBody2;
    this.tvFixTip = tvFixTip;
    this.tvFixTitle = tvFixTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root and not the parent. The parent
    // is still used to build the root's layout params, and the root is attached afterwards only on
    // request.
    View root = inflater.inflate(R.layout.dialog_search_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchFixBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here first, so a break leaves the failing id for the error
    // message.
    int id;
    missingId: {
      id = R.id.btnFixKnow;
      // findChildViewById searches the root's child subtrees, not the root. A root without
      // children makes this first lookup fail.
      TextView btnFixKnow = ViewBindings.findChildViewById(rootView, id);
      if (btnFixKnow == null) {
        break missingId;
      }

      id = R.id.flTuneFeedAdContainer;
      MaxHeightFrameLayout flTuneFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTuneFeedAdContainer == null) {
        break missingId;
      }

      id = R.id.tvFixBody1;
      TextView tvFixBody1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFixBody1 == null) {
        break missingId;
      }

      id = R.id.tvFixBody2;
      TextView tvFixBody2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFixBody2 == null) {
        break missingId;
      }

      id = R.id.tvFixTip;
      TextView tvFixTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFixTip == null) {
        break missingId;
      }

      id = R.id.tvFixTitle;
      TextView tvFixTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFixTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root must be a FrameLayout or the cast
      // throws.
      return new DialogSearchFixBinding((FrameLayout) rootView, btnFixKnow, flTuneFeedAdContainer,
          tvFixBody1, tvFixBody2, tvFixTip, tvFixTitle);
    }
    // Reports only the first missing id in lookup order. If tvFixBody1 and tvFixTip are both
    // missing, the message names tvFixBody1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
