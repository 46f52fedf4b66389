/*
 * Binds the dialog_search_result layout to typed fields. inflate creates the tree from the layout
 * and gives the root to bind. bind checks five required children in declaration order, and builds
 * the binding only when all of them exist. The root is cast to FrameLayout, and every reference is
 * final, so the binding never changes after construction. A missing child makes bind throw a
 * NullPointerException carrying the resource name of the first one absent.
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

public final class DialogSearchResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnResultWiden;

  /**
   * Typed as MaxHeightFrameLayout, so bind's cast requires that class or a subclass under this id.
   */
  @NonNull
  public final MaxHeightFrameLayout flTuneFeedAdContainer;

  @NonNull
  public final TextView tvResultBody1;

  @NonNull
  public final TextView tvResultBody2;

  @NonNull
  public final TextView tvResultTitle;

  private DialogSearchResultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnResultWiden, @NonNull MaxHeightFrameLayout flTuneFeedAdContainer,
      @NonNull TextView tvResultBody1, @NonNull TextView tvResultBody2,
      @NonNull TextView tvResultTitle) {
    this.rootView = rootView;
    this.btnResultWiden = btnResultWiden;
    this.flTuneFeedAdContainer = flTuneFeedAdContainer;
    this.tvResultBody1 = tvResultBody1;
    this.tvResultBody2 = tvResultBody2;
    this.tvResultTitle = tvResultTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root. The parent is used only for
    // the root's layout params, and the root is attached by addView when requested.
    View root = inflater.inflate(R.layout.dialog_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchResultBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so a break leaves the missing id here for the message.
    int id;
    missingId: {
      id = R.id.btnResultWiden;
      // The lookup covers only the root's child subtrees. If the root is not a ViewGroup, this
      // returns null and btnResultWiden is reported.
      TextView btnResultWiden = ViewBindings.findChildViewById(rootView, id);
      if (btnResultWiden == null) {
        break missingId;
      }

      id = R.id.flTuneFeedAdContainer;
      MaxHeightFrameLayout flTuneFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTuneFeedAdContainer == null) {
        break missingId;
      }

      id = R.id.tvResultBody1;
      TextView tvResultBody1 = ViewBindings.findChildViewById(rootView, id);
      if (tvResultBody1 == null) {
        break missingId;
      }

      id = R.id.tvResultBody2;
      TextView tvResultBody2 = ViewBindings.findChildViewById(rootView, id);
      if (tvResultBody2 == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root must be a FrameLayout.
      return new DialogSearchResultBinding((FrameLayout) rootView, btnResultWiden,
          flTuneFeedAdContainer, tvResultBody1, tvResultBody2, tvResultTitle);
    }
    // Only the first miss is reported. For example, with both tvResultBody2 and tvResultTitle
    // absent, the message names tvResultBody2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
