/*
 * Fills a GroupStickyHeaderAdapter.ViewHolder's view fields from a row layout and empties them
 * again. The constructor finds each of the fifteen views by id in the given root view, casts it to
 * the field's type and stores it in the holder. unbind() then sets every one of those fields back
 * to null and forgets the holder. A second unbind() throws instead of running again.
 */
package com.torlazo.zenbelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.ContinuedLineView;

public class GroupStickyHeaderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by unbind(); a null value is how unbind() detects that
   * it already ran.
   */
  private GroupStickyHeaderAdapter.ViewHolder target;

  public GroupStickyHeaderAdapter$ViewHolder_ViewBinding(GroupStickyHeaderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type; the
    // quoted field description is the text used in that error.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.buttonLeft = Utils.findRequiredViewAsType(source, R.id.buttonLeft, "field 'buttonLeft'", TextView.class);
    target.buttonRight = Utils.findRequiredViewAsType(source, R.id.buttonRight, "field 'buttonRight'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.ivLock, "field 'ivLock'", ImageView.class);
    target.llButtonsContainer = Utils.findRequiredViewAsType(source, R.id.llButtonsContainer, "field 'llButtonsContainer'", LinearLayout.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tvTop, "field 'tvTop'", TextView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    target.tvCounter = Utils.findRequiredViewAsType(source, R.id.tvCounter, "field 'tvCounter'", TextView.class);
    target.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottomLine, "field 'bottomLine'", ContinuedLineView.class);
    target.llMidTextContainer = Utils.findRequiredViewAsType(source, R.id.llMidTextContainer, "field 'llMidTextContainer'", LinearLayout.class);
    target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rlContentMain, "field 'rlContentMain'", RelativeLayout.class);
    target.rlLoadingGroup = Utils.findRequiredViewAsType(source, R.id.rlLoadingGroup, "field 'rlLoadingGroup'", RelativeLayout.class);
    target.pbLoadingGroup = Utils.findRequiredViewAsType(source, R.id.pbLoadingGroup, "field 'pbLoadingGroup'", ProgressBar.class);
    target.tvNoGroup = Utils.findRequiredViewAsType(source, R.id.tvNoGroup, "field 'tvNoGroup'", TextView.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared, so a repeated call
    // hits the null check and throws IllegalStateException.
    GroupStickyHeaderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the holder no longer keeps the row's views reachable after
    // unbinding.
    target.iv = null;
    target.buttonLeft = null;
    target.buttonRight = null;
    target.ivLock = null;
    target.llButtonsContainer = null;
    target.tvTop = null;
    target.tvBottom = null;
    target.tvCounter = null;
    target.bottomLine = null;
    target.llMidTextContainer = null;
    target.rlContentMain = null;
    target.rlLoadingGroup = null;
    target.pbLoadingGroup = null;
    target.tvNoGroup = null;
    target.space = null;
  }
}
