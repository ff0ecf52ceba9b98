/*
 * Binds each view field of a GroupSlidingMenuAdapter.ViewHolder to the child of a group row view
 * that has the matching resource id, and clears those fields on unbind. All binding happens in the
 * constructor, which also keeps the holder so that unbind can release it exactly once.
 */
package com.torlazo.zenbelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.ContinuedLineView;

public class GroupSlidingMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupSlidingMenuAdapter.ViewHolder holder;

  public GroupSlidingMenuAdapter$ViewHolder_ViewBinding(GroupSlidingMenuAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // A missing id, or a view of another class under it, fails immediately with an exception
    // naming the field, so the row layout must provide all ten ids. Note that llMidTextContainer
    // comes from R.id.ll_mid_container.
    holder.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    holder.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    holder.tvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'tvJoin'", TextView.class);
    holder.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
    holder.llButtonsContainer = Utils.findRequiredViewAsType(source, R.id.ll_buttons_container, "field 'llButtonsContainer'", LinearLayout.class);
    holder.tvTop = Utils.findRequiredViewAsType(source, R.id.tvTop, "field 'tvTop'", TextView.class);
    holder.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    holder.tvCounter = Utils.findRequiredViewAsType(source, R.id.tv_counter, "field 'tvCounter'", TextView.class);
    holder.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottomLine, "field 'bottomLine'", ContinuedLineView.class);
    holder.llMidTextContainer = Utils.findRequiredViewAsType(source, R.id.ll_mid_container, "field 'llMidTextContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing the stored holder before nulling its fields makes a repeated unbind throw instead
    // of running a second time.
    GroupSlidingMenuAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.iv = null;
    holder.tvInvite = null;
    holder.tvJoin = null;
    holder.ivLock = null;
    holder.llButtonsContainer = null;
    holder.tvTop = null;
    holder.tvBottom = null;
    holder.tvCounter = null;
    holder.bottomLine = null;
    holder.llMidTextContainer = null;
  }
}
