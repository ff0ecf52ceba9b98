/*
 * Binds GroupActivity's view fields to views found by id in a source view, and clears them on
 * unbind. Each lookup throws an error naming the field when the id is missing or the view has the
 * wrong type. The search icon also gets a debounced click listener that calls the activity's
 * onClick. That view is kept so unbind can detach the listener.
 */
package com.torlazo.zenbelor.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupActivity_ViewBinding implements Unbinder {
  private GroupActivity target;

  /**
   * Kept only so unbind() can remove the click listener attached to it.
   */
  private View ivSearchView;

  public GroupActivity_ViewBinding(final GroupActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // Fetched as a plain View first, so one reference serves the typed field, the click listener
    // and ivSearchView.
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onClick'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so rapid taps call
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.stickyListHeadersListView = Utils.findRequiredViewAsType(source, R.id.stickyListHeadersListView, "field 'stickyListHeadersListView'", StickyListHeadersListView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
    target.ivEmptyGroup = Utils.findRequiredViewAsType(source, R.id.ivEmptyGroup, "field 'ivEmptyGroup'", AppCompatImageView.class);
    target.rlEmptyContainer = Utils.findRequiredViewAsType(source, R.id.rlEmptyContainer, "field 'rlEmptyContainer'", RelativeLayout.class);
    target.clearSearchText = Utils.findRequiredViewAsType(source, R.id.ivClearSearchText, "field 'clearSearchText'", ImageView.class);
  }

  /**
   * A second call throws because target is nulled right after the check. Every field is then set
   * to null, so the activity no longer holds its views.
   */
  @Override
  public void unbind() {
    GroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.ivSearch = null;
    target.etSearch = null;
    target.llSearch = null;
    target.stickyListHeadersListView = null;
    target.swipe = null;
    target.tvEmpty = null;
    target.pbLoading = null;
    target.tvLoading = null;
    target.rlLoading = null;
    target.ivEmptyGroup = null;
    target.rlEmptyContainer = null;
    target.clearSearchText = null;

    // Detaching the listener drops the reference to target that the anonymous listener captured.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
