/*
 * Binds the seven view fields of a selected-item row holder to views found by id inside the row
 * view, and clears them again on unbind. Binding happens in the constructor and clearing in
 * unbind, and unbind works only once.
 */
package com.torlazo.zenbelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.ContinuedLineView;

public class SelectedGroupOrPeopleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedGroupOrPeopleAdapter.ViewHolder target;

  public SelectedGroupOrPeopleAdapter$ViewHolder_ViewBinding(
      SelectedGroupOrPeopleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the row has no view with this id or if the view is of another
    // type, and the message names the field that failed.
    target.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottomLine, "field 'bottomLine'", ContinuedLineView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tvTop, "field 'tvTop'", TextView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rlContentMain, "field 'rlContentMain'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.rlClose = Utils.findRequiredViewAsType(source, R.id.rlClose, "field 'rlClose'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectedGroupOrPeopleAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLine = null;
    target.iv = null;
    target.tvTop = null;
    target.tvBottom = null;
    target.rlContentMain = null;
    target.ivClose = null;
    target.rlClose = null;
  }
}
