/*
 * Binds the eight view fields of a people-row holder to views found by id inside the row view, and
 * clears those fields again on unbind. The constructor fills the fields, and unbind empties them,
 * so any call to unbind must come after construction.
 */
package com.torlazo.zenbelor.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.CheckableImageView;

public class PeopleSlidingMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PeopleSlidingMenuAdapter.ViewHolder target;

  public PeopleSlidingMenuAdapter$ViewHolder_ViewBinding(PeopleSlidingMenuAdapter.ViewHolder target,
      View source) {
    // The holder is kept so that unbind can later null the same fields.
    this.target = target;

    // ButterKnife's required lookup throws if the row has no view with this id, or if the view is
    // of another type. The message names the field that failed.
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tvTop, "field 'tvTop'", TextView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    target.ibBlock = Utils.findRequiredViewAsType(source, R.id.ibBlock, "field 'ibBlock'", ImageButton.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.iv_block = Utils.findRequiredViewAsType(source, R.id.iv_block, "field 'iv_block'", ImageView.class);
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CheckableImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    target.ivOverflow = Utils.findRequiredViewAsType(source, R.id.ivOverflow, "field 'ivOverflow'", ImageView.class);
  }

  @Override
  public void unbind() {
    PeopleSlidingMenuAdapter.ViewHolder target = this.target;
    // Unbind may run only once for each binding, because target is nulled below and a second call
    // finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTop = null;
    target.tvBottom = null;
    target.ibBlock = null;
    target.iv = null;
    target.iv_block = null;
    target.civ = null;
    target.ivCamera = null;
    target.ivOverflow = null;
  }
}
