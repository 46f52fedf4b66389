/*
 * Holds typed references to the views of the dialog_full_ad layout. The inflate overloads build
 * the view tree and pass its root to bind, which looks up eight required children by id and hands
 * them, with the root, to the private constructor. All references are final fields, so each one
 * stays the view found at bind time. bind throws a NullPointerException naming the first child it
 * cannot find, and it requires the root to be a FrameLayout.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;

public final class DialogFullAdBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. The cast in bind means it is always a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnAdClose;

  @NonNull
  public final TextView btnAdOpen;

  @NonNull
  public final FrameLayout fullAdCreative;

  @NonNull
  public final ImageView ivAdAppIcon;

  @NonNull
  public final TextView tvAdAppDesc;

  @NonNull
  public final TextView tvAdAppName;

  @NonNull
  public final TextView tvAdCountdown;

  @NonNull
  public final TextView tvAdCreativeHint;

  private DialogFullAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnAdClose,
      @NonNull TextView btnAdOpen, @NonNull FrameLayout fullAdCreative,
      @NonNull ImageView ivAdAppIcon, @NonNull TextView tvAdAppDesc,
      @NonNull TextView tvAdAppName, @NonNull TextView tvAdCountdown,
      @NonNull TextView tvAdCreativeHint) {
    this.rootView = rootView;
    this.btnAdClose = btnAdClose;
    this.btnAdOpen = btnAdOpen;
    this.fullAdCreative = fullAdCreative;
    this.ivAdAppIcon = ivAdAppIcon;
    this.tvAdAppDesc = tvAdAppDesc;
    this.tvAdAppName = tvAdAppName;
    this.tvAdCountdown = tvAdCountdown;
    this.tvAdCreativeHint = tvAdCreativeHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // kept false here and done by addView below, so the inflater returns the layout's own root
    // rather than the parent, and bind receives that root.
    View root = inflater.inflate(R.layout.dialog_full_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullAdBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id that failed. The error
    // message below depends on that.
    int id;
    missingId: {
      id = R.id.btnAdClose;
      // findChildViewById searches the subtrees of the root's children, not the root itself. If
      // the root is not a ViewGroup, this returns null and btnAdClose is the id reported.
      FrameLayout btnAdClose = ViewBindings.findChildViewById(rootView, id);
      if (btnAdClose == null) {
        break missingId;
      }

      id = R.id.btnAdOpen;
      TextView btnAdOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnAdOpen == null) {
        break missingId;
      }

      id = R.id.fullAdCreative;
      FrameLayout fullAdCreative = ViewBindings.findChildViewById(rootView, id);
      if (fullAdCreative == null) {
        break missingId;
      }

      id = R.id.ivAdAppIcon;
      ImageView ivAdAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdAppIcon == null) {
        break missingId;
      }

      id = R.id.tvAdAppDesc;
      TextView tvAdAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdAppDesc == null) {
        break missingId;
      }

      id = R.id.tvAdAppName;
      TextView tvAdAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdAppName == null) {
        break missingId;
      }

      id = R.id.tvAdCountdown;
      TextView tvAdCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvAdCountdown == null) {
        break missingId;
      }

      id = R.id.tvAdCreativeHint;
      TextView tvAdCreativeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAdCreativeHint == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new DialogFullAdBinding((FrameLayout) rootView, btnAdClose, btnAdOpen, fullAdCreative,
          ivAdAppIcon, tvAdAppDesc, tvAdAppName, tvAdCountdown, tvAdCreativeHint);
    }
    // Lookups run in field order and stop at the first miss. For example, if btnAdClose is found
    // but btnAdOpen is not, the message names btnAdOpen's resource and the remaining six ids are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
