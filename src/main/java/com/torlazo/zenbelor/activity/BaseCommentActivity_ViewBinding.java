/*
 * ButterKnife binding for BaseCommentActivity. The constructor looks up seven views by id, casts
 * each to its field's type and stores it in the activity's fields. Each lookup throws if the id is
 * missing or the view has the wrong type, and the message names the field. unbind sets all seven
 * fields back to null and throws on a second call.
 */
package com.torlazo.zenbelor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

public class BaseCommentActivity_ViewBinding implements Unbinder {
  private BaseCommentActivity target;

  public BaseCommentActivity_ViewBinding(BaseCommentActivity target, View source) {
    this.target = target;

    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.pbComment = Utils.findRequiredViewAsType(source, R.id.pb_comment, "field 'pbComment'", ProgressBar.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvLoadMore = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvLoadMore'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etComment = null;
    target.ivComment = null;
    target.pbComment = null;
    target.llBottom = null;
    target.tvLoadMore = null;
    target.lv = null;
    target.pb = null;
  }
}
