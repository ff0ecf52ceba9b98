/*
 * Binds each view field of a GroupMemberAdapter.ViewHolder to the child of a row view that has the
 * matching resource id, and clears those fields again on unbind. The constructor does all the
 * lookups and keeps the holder, which unbind then releases; unbind can succeed only once per
 * binding.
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

public class GroupMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupMemberAdapter.ViewHolder holder;

  /**
   * Each lookup checks both that the id exists and that the view has the expected class, so a row
   * layout missing one of these ids, or holding another view class under it, fails right here with
   * an exception naming the field. Note that rlContentMain is looked up under R.id.rl.
   */
  public GroupMemberAdapter$ViewHolder_ViewBinding(GroupMemberAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottomLine, "field 'bottomLine'", ContinuedLineView.class);
    holder.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    holder.tvTop = Utils.findRequiredViewAsType(source, R.id.tvTop, "field 'tvTop'", TextView.class);
    holder.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    holder.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rlContentMain'", RelativeLayout.class);
    holder.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    holder.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CheckableImageView.class);
    holder.ivOverflow = Utils.findRequiredViewAsType(source, R.id.iv_overflow, "field 'ivOverflow'", ImageView.class);
    holder.ivBlock = Utils.findRequiredViewAsType(source, R.id.iv_block, "field 'ivBlock'", ImageView.class);
    holder.ivRequest = Utils.findRequiredViewAsType(source, R.id.iv_request, "field 'ivRequest'", ImageView.class);
    holder.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The holder is read and the stored reference cleared before any field is nulled, so a second
    // call finds null and throws instead of running again.
    GroupMemberAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.bottomLine = null;
    holder.iv = null;
    holder.tvTop = null;
    holder.tvBottom = null;
    holder.rlContentMain = null;
    holder.space = null;
    holder.civ = null;
    holder.ivOverflow = null;
    holder.ivBlock = null;
    holder.ivRequest = null;
    holder.ivCamera = null;
  }
}
