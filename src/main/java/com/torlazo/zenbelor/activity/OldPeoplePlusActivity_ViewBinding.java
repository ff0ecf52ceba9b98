/*
 * ButterKnife binding for OldPeoplePlusActivity, created by ButterKnife.bind in its onCreate. The
 * constructor looks up each required view in the inflated layout and stores it in the matching
 * package-visible field. It also wires btn_search to the activity's onClick. unbind reverses all
 * of this once, nulling the fields and dropping the click listener.
 */
package com.torlazo.zenbelor.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.NoBugSwipeRefreshLayout;

public class OldPeoplePlusActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects a second
   * call.
   */
  private OldPeoplePlusActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View viewBtnSearch;

  public OldPeoplePlusActivity_ViewBinding(final OldPeoplePlusActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or the view has a different type, with
    // the quoted field name in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.search_people, "field 'etSearch'", EditText.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", NoBugSwipeRefreshLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.ivClearText = Utils.findRequiredViewAsType(source, R.id.iv_clear_text, "field 'ivClearText'", ImageView.class);
    // The button is looked up only to attach the listener and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    viewBtnSearch = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current click has
    // been dispatched, so one tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    OldPeoplePlusActivity target = this.target;
    // unbind may run only once; a second call throws instead of nulling fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.etSearch = null;
    target.tvEmpty = null;
    target.swipe = null;
    target.pbLoading = null;
    target.tvLoading = null;
    target.rlLoading = null;
    target.mainContent = null;
    target.listView = null;
    target.llSearch = null;
    target.ivClearText = null;

    // Removing the listener drops the anonymous listener, which holds a reference to the activity.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
