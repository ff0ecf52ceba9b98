/*
 * Attaches each annotated view field of the notification row holder to its child view in an
 * inflated row, and later detaches them again. The constructor looks up every id in the row view
 * and checks it against the field's declared type, so the holder's fields are filled as soon as it
 * returns. unbind nulls the same fields and drops the binding's own reference to the holder. A
 * second unbind call throws, because that cleared reference is how a finished binding is
 * recognised. The four container views of the holder are not handled here; the holder finds those
 * itself before it binds.
 */
package com.torlazo.zenbelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.view.AutoHeightGridView;
import com.torlazo.zenbelor.view.ContinuedLineView;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. It becomes null after unbind, and unbind checks that
   * null to reject a repeated call.
   */
  private NotificationAdapter.ViewHolder viewHolder;

  public NotificationAdapter$ViewHolder_ViewBinding(NotificationAdapter.ViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;

    // Each lookup fails with an exception that quotes the description string if the id is missing
    // from the row layout or the view has another class. A layout edit that removes or retypes one
    // of these views therefore breaks row creation at once instead of leaving a null field to fail
    // later.
    viewHolder.notificationShareIv = Utils.findRequiredViewAsType(view, R.id.notificationShareIv, "field 'notificationShareIv'", ImageView.class);
    viewHolder.ivRight = Utils.findRequiredViewAsType(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    viewHolder.notificationShareTvTop = Utils.findRequiredViewAsType(view, R.id.notificationShareTvTop, "field 'notificationShareTvTop'", TextView.class);
    viewHolder.notificationShareTvBottom = Utils.findRequiredViewAsType(view, R.id.notificationShareTvBottom, "field 'notificationShareTvBottom'", TextView.class);
    // The cast check also covers the custom view classes, so gv has to be an AutoHeightGridView in
    // the layout and not just any grid.
    viewHolder.gv = Utils.findRequiredViewAsType(view, R.id.gv, "field 'gv'", AutoHeightGridView.class);
    viewHolder.notificationShareTvLeft = Utils.findRequiredViewAsType(view, R.id.notificationShareTvLeft, "field 'notificationShareTvLeft'", TextView.class);
    viewHolder.notificationShareTvRight = Utils.findRequiredViewAsType(view, R.id.notificationShareTvRight, "field 'notificationShareTvRight'", TextView.class);
    viewHolder.notificationShareIvComment = Utils.findRequiredViewAsType(view, R.id.notificationShareIvComment, "field 'notificationShareIvComment'", ImageView.class);
    viewHolder.tvCommentTop = Utils.findRequiredViewAsType(view, R.id.tvCommentTop, "field 'tvCommentTop'", TextView.class);
    viewHolder.tvCommentMiddle = Utils.findRequiredViewAsType(view, R.id.tvCommentMiddle, "field 'tvCommentMiddle'", TextView.class);
    viewHolder.tvCommentBottom = Utils.findRequiredViewAsType(view, R.id.tvCommentBottom, "field 'tvCommentBottom'", TextView.class);
    viewHolder.rlComment = Utils.findRequiredViewAsType(view, R.id.rlComment, "field 'rlComment'", RelativeLayout.class);
    viewHolder.llButtonsContainer = Utils.findRequiredViewAsType(view, R.id.llButtonsContainer, "field 'llButtonsContainer'", LinearLayout.class);
    viewHolder.rlMainContainer = Utils.findRequiredViewAsType(view, R.id.rlMainContainer, "field 'rlMainContainer'", RelativeLayout.class);
    viewHolder.inviteGroupIv = Utils.findRequiredViewAsType(view, R.id.inviteGroupIv, "field 'inviteGroupIv'", ImageView.class);
    viewHolder.inviteGroupTvTop = Utils.findRequiredViewAsType(view, R.id.inviteGroupTvTop, "field 'inviteGroupTvTop'", TextView.class);
    viewHolder.inviteGroupTvBottom = Utils.findRequiredViewAsType(view, R.id.inviteGroupTvBottom, "field 'inviteGroupTvBottom'", TextView.class);
    viewHolder.inviteGroupTvReject = Utils.findRequiredViewAsType(view, R.id.inviteGroupTvReject, "field 'inviteGroupTvReject'", TextView.class);
    viewHolder.inviteGroupTvAccept = Utils.findRequiredViewAsType(view, R.id.inviteGroupTvAccept, "field 'inviteGroupTvAccept'", TextView.class);
    viewHolder.requestPhotoIv = Utils.findRequiredViewAsType(view, R.id.requestPhotoIv, "field 'requestPhotoIv'", ImageView.class);
    viewHolder.requestPhotoTvTop = Utils.findRequiredViewAsType(view, R.id.requestPhotoTvTop, "field 'requestPhotoTvTop'", TextView.class);
    viewHolder.requestPhotoTvBottom = Utils.findRequiredViewAsType(view, R.id.requestPhotoTvBottom, "field 'requestPhotoTvBottom'", TextView.class);
    viewHolder.requestPhotoTvReject = Utils.findRequiredViewAsType(view, R.id.requestPhotoTvReject, "field 'requestPhotoTvReject'", TextView.class);
    viewHolder.requestPhotoTvSend = Utils.findRequiredViewAsType(view, R.id.requestPhotoTvSend, "field 'requestPhotoTvSend'", TextView.class);
    viewHolder.ivQrTransferInformation = Utils.findRequiredViewAsType(view, R.id.iv_qr_transfer_information, "field 'ivQrTransferInformation'", ImageView.class);
    viewHolder.tvQrTransferInformationTop = Utils.findRequiredViewAsType(view, R.id.tv_qr_transfer_information_top, "field 'tvQrTransferInformationTop'", TextView.class);
    viewHolder.tvQrTransferInformationBottom = Utils.findRequiredViewAsType(view, R.id.tv_qr_transfer_information_bottom, "field 'tvQrTransferInformationBottom'", TextView.class);
    // bottomLine is the separator that the adapter hides on the last row; like the others it must
    // be present in every row layout.
    viewHolder.bottomLine = Utils.findRequiredViewAsType(view, R.id.bottomLine, "field 'bottomLine'", ContinuedLineView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is cleared, so the nulling below still has a target.
    NotificationAdapter.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the view fields, so any later call sees null and throws instead of nulling
    // twice.
    this.viewHolder = null;

    // Only the fields set in the constructor are nulled; the holder's container views keep their
    // references.
    viewHolder.notificationShareIv = null;
    viewHolder.ivRight = null;
    viewHolder.notificationShareTvTop = null;
    viewHolder.notificationShareTvBottom = null;
    viewHolder.gv = null;
    viewHolder.notificationShareTvLeft = null;
    viewHolder.notificationShareTvRight = null;
    viewHolder.notificationShareIvComment = null;
    viewHolder.tvCommentTop = null;
    viewHolder.tvCommentMiddle = null;
    viewHolder.tvCommentBottom = null;
    viewHolder.rlComment = null;
    viewHolder.llButtonsContainer = null;
    viewHolder.rlMainContainer = null;
    viewHolder.inviteGroupIv = null;
    viewHolder.inviteGroupTvTop = null;
    viewHolder.inviteGroupTvBottom = null;
    viewHolder.inviteGroupTvReject = null;
    viewHolder.inviteGroupTvAccept = null;
    viewHolder.requestPhotoIv = null;
    viewHolder.requestPhotoTvTop = null;
    viewHolder.requestPhotoTvBottom = null;
    viewHolder.requestPhotoTvReject = null;
    viewHolder.requestPhotoTvSend = null;
    viewHolder.ivQrTransferInformation = null;
    viewHolder.tvQrTransferInformationTop = null;
    viewHolder.tvQrTransferInformationBottom = null;
    viewHolder.bottomLine = null;
  }
}
