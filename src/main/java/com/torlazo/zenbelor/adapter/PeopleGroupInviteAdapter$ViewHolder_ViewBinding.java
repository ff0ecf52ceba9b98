/*
 * Ties the eleven view fields of PeopleGroupInviteAdapter.ViewHolder to the views with matching
 * ids in one inflated row, and releases them on unbind. The constructor assigns every field from
 * source. unbind nulls them and refuses a second call.
 */
package com.torlazo.zenbelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.CheckableImageView;
import com.torlazo.zenbelor.view.ContinuedLineView;

public class PeopleGroupInviteAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder. It is set to null by unbind, and a null value marks the binding as already
   * released.
   */
  private PeopleGroupInviteAdapter.ViewHolder target;

  public PeopleGroupInviteAdapter$ViewHolder_ViewBinding(PeopleGroupInviteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id in source's tree and casts the result. The quoted
    // text appears only in the exception raised when the view is absent or of the wrong type, and
    // that exception stops the remaining assignments.
    target.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'bottomLine'", ContinuedLineView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rl_content_main, "field 'rlContentMain'", RelativeLayout.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CheckableImageView.class);
    target.ivOverflow = Utils.findRequiredViewAsType(source, R.id.iv_overflow, "field 'ivOverflow'", ImageView.class);
    target.ivBlock = Utils.findRequiredViewAsType(source, R.id.iv_block, "field 'ivBlock'", ImageView.class);
    target.ivRequest = Utils.findRequiredViewAsType(source, R.id.iv_request, "field 'ivRequest'", ImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
  }

  @Override
  public void unbind() {
    PeopleGroupInviteAdapter.ViewHolder target = this.target;
    // The reference is cleared before the fields, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field leaves the holder with no references to the row's views.
    target.bottomLine = null;
    target.iv = null;
    target.tvTop = null;
    target.tvBottom = null;
    target.rlContentMain = null;
    target.space = null;
    target.civ = null;
    target.ivOverflow = null;
    target.ivBlock = null;
    target.ivRequest = null;
    target.ivCamera = null;
  }
}
