/*
 * Exposes the views of the dialog_search_resource layout through typed final fields. inflate
 * builds the tree and calls bind on its root. bind looks up four required children in order and,
 * when all are present, passes them with the root cast to FrameLayout to the private constructor.
 * A missing child ends bind with a NullPointerException giving that child's resource name.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;
import com.beltaro.calendar.widget.MaxHeightFrameLayout;

public final class DialogSearchResourceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSearchStart;

  /**
   * Declared as EditText. The cast in bind means the view under this id must be an EditText or a
   * subclass of it.
   */
  @NonNull
  public final EditText etSearchKeyword;

  @NonNull
  public final MaxHeightFrameLayout flTuneFeedAdContainer;

  @NonNull
  public final TextView tvSearchTitle;

  private DialogSearchResourceBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnSearchStart, @NonNull EditText etSearchKeyword,
      @NonNull MaxHeightFrameLayout flTuneFeedAdContainer, @NonNull TextView tvSearchTitle) {
    this.rootView = rootView;
    this.btnSearchStart = btnSearchStart;
    this.etSearchKeyword = etSearchKeyword;
    this.flTuneFeedAdContainer = flTuneFeedAdContainer;
    this.tvSearchTitle = tvSearchTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchResourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params for the root. Keeping attachToRoot false returns the
    // layout root, which bind needs, and addView attaches it when requested.
    View root = inflater.inflate(R.layout.dialog_search_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchResourceBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it names the lookup that came back null.
    int id;
    missingId: {
      id = R.id.btnSearchStart;
      // Searches the children of the root, not the root itself. A root that is not a ViewGroup
      // fails here first.
      TextView btnSearchStart = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchStart == null) {
        break missingId;
      }

      id = R.id.etSearchKeyword;
      EditText etSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etSearchKeyword == null) {
        break missingId;
      }

      id = R.id.flTuneFeedAdContainer;
      MaxHeightFrameLayout flTuneFeedAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTuneFeedAdContainer == null) {
        break missingId;
      }

      id = R.id.tvSearchTitle;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      // Reached only when all four views were found. The cast throws if the root is not a
      // FrameLayout.
      return new DialogSearchResourceBinding((FrameLayout) rootView, btnSearchStart, etSearchKeyword,
          flTuneFeedAdContainer, tvSearchTitle);
    }
    // For example, if etSearchKeyword is absent, the message names it, and flTuneFeedAdContainer
    // and tvSearchTitle are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
