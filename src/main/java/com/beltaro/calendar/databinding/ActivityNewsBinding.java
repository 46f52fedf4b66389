/*
 * Maps an inflated activity_news tree onto typed fields for the browser screen. inflate always
 * inflates without attaching, optionally adds the root to parent, then hands it to bind. bind
 * looks up each of the twelve children by ID, and the private constructor stores them only after
 * every lookup succeeds. An incomplete layout therefore fails as a whole, with a
 * NullPointerException naming one missing ID, rather than yielding a binding with null fields.
 */
package com.beltaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.calendar.R;
import com.beltaro.calendar.widget.MaxHeightFrameLayout;

/**
 * Typed view references for activity_news: the game entry and address box, the game grid page with
 * its empty hint, the WebView, the bottom feed ad container and the five browser tabs. All twelve
 * views are required, and the root must be a LinearLayout.
 */
public final class ActivityNewsBinding implements ViewBinding {
    /**
     * The root is kept private and returned by getRoot; the lookups below never check it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The five tab buttons are looked up as plain TextViews, so any TextView subclass in the
     * layout fits.
     */
    @NonNull
    public final android.widget.TextView btnTabBack;

    @NonNull
    public final android.widget.TextView btnTabForward;

    @NonNull
    public final android.widget.TextView btnTabHome;

    @NonNull
    public final android.widget.TextView btnTabMenu;

    @NonNull
    public final android.widget.TextView btnTabRefresh;

    /**
     * EditText is also a TextView subclass, but this field is declared as EditText, so a plain
     * TextView under this ID throws ClassCastException in bind.
     */
    @NonNull
    public final EditText etSearch;

    @NonNull
    public final MaxHeightFrameLayout layoutAdSdk;

    @NonNull
    public final LinearLayout layoutGameEntry;

    @NonNull
    public final FrameLayout layoutGridPage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final android.widget.TextView tvEmptyHint;

    @NonNull
    public final WebView webView;

    /**
     * Arguments follow field order, which is also the order bind looks them up in. Swapping two
     * same-typed TextView arguments would still compile.
     */
    private ActivityNewsBinding(
            @NonNull LinearLayout rootView,
            @NonNull android.widget.TextView btnTabBack,
            @NonNull android.widget.TextView btnTabForward,
            @NonNull android.widget.TextView btnTabHome,
            @NonNull android.widget.TextView btnTabMenu,
            @NonNull android.widget.TextView btnTabRefresh,
            @NonNull EditText etSearch,
            @NonNull MaxHeightFrameLayout layoutAdSdk,
            @NonNull LinearLayout layoutGameEntry,
            @NonNull FrameLayout layoutGridPage,
            @NonNull RecyclerView recyclerView,
            @NonNull android.widget.TextView tvEmptyHint,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.btnTabBack = btnTabBack;
        this.btnTabForward = btnTabForward;
        this.btnTabHome = btnTabHome;
        this.btnTabMenu = btnTabMenu;
        this.btnTabRefresh = btnTabRefresh;
        this.etSearch = etSearch;
        this.layoutAdSdk = layoutAdSdk;
        this.layoutGameEntry = layoutGameEntry;
        this.layoutGridPage = layoutGridPage;
        this.recyclerView = recyclerView;
        this.tvEmptyHint = tvEmptyHint;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root element's layout_ attributes are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, then attached only on request. A null parent with attachToParent true
        // throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.activity_news, parent, false);
        // Passing parent with attach false still lets the inflater build the root's LayoutParams
        // from it, and addView then keeps them.
        if (attachToParent) {
            parent.addView(root);
        }
        // Every inflate path ends here, so the checks in bind hold for inflated and existing views
        // alike.
        return bind(root);
    }

    @NonNull
    public static ActivityNewsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the value from the failing lookup survives the
        // break.
        int id;
        // Lookups run in field order and stop at the first null. id then names that view in the
        // exception below, and later views are not searched.
        missingId: {
            id = R.id.btnTabBack;
            // findChildViewById searches only descendants of rootView and returns null when none
            // has this ID.
            android.widget.TextView btnTabBack = ViewBindings.findChildViewById(rootView, id);
            if (btnTabBack == null) {
                break missingId;
            }

            id = R.id.btnTabForward;
            android.widget.TextView btnTabForward = ViewBindings.findChildViewById(rootView, id);
            if (btnTabForward == null) {
                break missingId;
            }

            id = R.id.btnTabHome;
            android.widget.TextView btnTabHome = ViewBindings.findChildViewById(rootView, id);
            if (btnTabHome == null) {
                break missingId;
            }

            id = R.id.btnTabMenu;
            android.widget.TextView btnTabMenu = ViewBindings.findChildViewById(rootView, id);
            if (btnTabMenu == null) {
                break missingId;
            }

            id = R.id.btnTabRefresh;
            android.widget.TextView btnTabRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnTabRefresh == null) {
                break missingId;
            }

            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.layoutAdSdk;
            // Must be a MaxHeightFrameLayout or a subclass; any other FrameLayout here throws
            // ClassCastException rather than the missing-view error.
            MaxHeightFrameLayout layoutAdSdk = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdSdk == null) {
                break missingId;
            }

            id = R.id.layoutGameEntry;
            LinearLayout layoutGameEntry = ViewBindings.findChildViewById(rootView, id);
            if (layoutGameEntry == null) {
                break missingId;
            }

            id = R.id.layoutGridPage;
            FrameLayout layoutGridPage = ViewBindings.findChildViewById(rootView, id);
            if (layoutGridPage == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            // activity_main uses the same recyclerView ID, but lookups are confined to this root,
            // so the two layouts do not interfere.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvEmptyHint;
            android.widget.TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyHint == null) {
                break missingId;
            }

            id = R.id.webView;
            // Checked last, so a layout missing only the WebView still runs all eleven earlier
            // lookups before failing.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new ActivityNewsBinding((LinearLayout) rootView, btnTabBack, btnTabForward, btnTabHome, btnTabMenu, btnTabRefresh, etSearch, layoutAdSdk, layoutGameEntry, layoutGridPage, recyclerView, tvEmptyHint, webView);
        }
        // If btnTabHome and webView are both missing, the message names only btnTabHome, for
        // example Missing required view with ID: com.beltaro.calendar:id/btnTabHome.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
