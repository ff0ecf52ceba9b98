/*
 * Supplies the rows of the notification list from its own list of notification records rather than
 * from ArrayAdapter's built-in storage. getView inflates or reuses a row and caches its views in
 * ViewHolder. It then applies read-state colours, shows one of four type-specific containers,
 * hides the separator on the last row, and fills the visible container with a bind method chosen
 * from the record's type string. Row clicks and tutorial steps cast the context to
 * NotificationActivity, so the adapter must be created with that activity. While the notification
 * tutorial is unfinished, getView also starts a chain of tutorial overlays on a qualifying row.
 */
package com.torlazo.zenbelor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.NotificationActivity;
import com.torlazo.zenbelor.network.response.CommentData;
import com.torlazo.zenbelor.network.response.NotificationData;
import com.torlazo.zenbelor.view.AutoHeightGridView;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import unnamed.AndroidUtils;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BackPressHandler;
import unnamed.HtmlTextHelper;
import android.support.v4.content.ContextCompat;
import unnamed.Logger;
import unnamed.NotifTutorials;
import unnamed.TimeUtil;
import unnamed.ImageGridAdapter;

public class NotificationAdapter extends ArrayAdapter {

  /**
   * Backing list for every row. setNotifications replaces it with the caller's list object itself,
   * so later changes the caller makes to that list appear in the rows after the next refresh.
   */
  private List<NotificationData> notifications;
  /**
   * Private monitor taken by the add, insert, remove, clear, read-by-index and replace methods
   * while they touch the list.
   */
  private final Object lock = new Object();

  public NotificationAdapter(Context context) {
    // The -1 layout id is never used because getView inflates its own layout; add, remove and
    // clear are routed to the notifications list instead of the superclass array.
    super(context, -1);
    this.notifications = new ArrayList<>();
  }

  /**
   * Appends at the end, so the new record becomes the last row.
   */
  public void addNotification(NotificationData object) {
    synchronized (lock) {
      notifications.add(object);
      notifyDataSetChanged();
    }
  }

  /**
   * position must be within 0..size, or List.add throws IndexOutOfBoundsException.
   */
  public void insertNotification(int position, NotificationData object) {
    synchronized (lock) {
      notifications.add(position, object);
      notifyDataSetChanged();
    }
  }

  /**
   * Removes the first element equal to object according to NotificationData.equals. If none
   * matches the list is unchanged, but the view is still refreshed.
   */
  public void removeNotification(NotificationData object) {
    synchronized (lock) {
      notifications.remove(object);
      notifyDataSetChanged();
    }
  }

  /**
   * An index outside 0..size-1 throws IndexOutOfBoundsException, and the refresh is not reached.
   */
  public void removeNotificationAt(int index) {
    synchronized (lock) {
      notifications.remove(index);
      notifyDataSetChanged();
    }
  }

  /**
   * Searches by id and removes only the first match; the view is refreshed only when something was
   * removed. A record whose getId returns null throws NullPointerException at the comparison.
   */
  public void removeNotificationById(String id) {
    ListIterator<NotificationData> it = notifications.listIterator();
    while (it.hasNext()) {
      NotificationData notification = it.next();
      if (notification.getId().equals(id)) {
        // Removing through the iterator keeps the loop valid; the break then stops the search, so
        // later records with the same id remain.
        it.remove();
        notifyDataSetChanged();
        break;
      }
    }
  }

  @Override
  public void clear() {
    synchronized (lock) {
      notifications.clear();
      notifyDataSetChanged();
    }
  }

  @Override
  public void add(Object object) {
    // Any argument that is not a NotificationData fails here with ClassCastException.
    addNotification((NotificationData) object);
  }

  @Override
  public void remove(Object object) {
    removeNotification((NotificationData) object);
  }

  @Override
  public int getCount() {
    // Row count comes from the notifications list, which keeps ListView in step with the list and
    // not with the superclass storage.
    return notifications.size();
  }

  @Override
  public Object getItem(int position) {
    return getNotificationAt(position);
  }

  public NotificationData getNotificationAt(int index) {
    synchronized (lock) {
      // An empty list yields null instead of throwing, and getView checks for that. On a non-empty
      // list an out-of-range index still throws.
      return notifications == null || notifications.isEmpty() ? null : notifications.get(index);
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Every row reports itself as disabled, so the ListView does not select or click whole rows.
    // All interaction goes through the listeners set on child views.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View v = convertView;
    // A new row is inflated with attachToRoot false because the ListView adds it itself. The
    // holder is stored in the tag so that recycled rows skip the view lookups.
    if (v == null) {
      LayoutInflater inflater =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = inflater.inflate(R.layout.notifications_row_item, parent, false);
      holder = new ViewHolder(v);
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }
    NotificationData data = getNotificationAt(position);

    if (data != null) {
      // All three steps run before the per-type bind and overwrite state that a recycled row kept
      // from a record of another type.
      applyReadState(v, data, holder);
      setVisibilityByType(data, holder);
      updateBottomLine(position, holder);

      /// Bind data
      int type = -1;
      // The type string is first mapped to a number. An unrecognised type leaves -1, so the row
      // gets read-state and visibility handling but no content.
      switch (data.getType()) {
        case "notification":
          {
            type = 0;
            break;
          }
        case "photo_request":
          {
            type = 1;
            break;
          }
        case "group_invitation":
          {
            type = 2;
            break;
          }
        case "qr_transfer_information":
          {
            type = 3;
            break;
          }
        default:
          {
            //Nothing to do
          }
      }

      switch (type) {
        case 0:
          {
            // The position is passed on so that the comment click handlers can report which row
            // they came from.
            bindNotification(data, holder, position);
            break;
          }
        case 1:
          {
            bindPhotoRequest(data, holder, position);
            break;
          }
        case 2:
          {
            bindGroupInvitation(data, holder);
            break;
          }
        case 3:
          {
            bindQrTransferInformation(data, holder);
            break;
          }
        default: {
          //Nothing to do
        }
      }
    }

    boolean tutorialFinished = BackPressHandler.isNotificationTutorialFinished(getContext());
    // The count check keeps showTutorialIfNeeded from getting the null record that an empty list
    // yields. This runs on every bind until the finished flag is set.
    if (getCount() != 0 && !tutorialFinished) {
      showTutorialIfNeeded(holder, data);
    }

    return v;
  }

  /**
   * Chooses which tutorial sequence to show for this row. Photo-request steps take priority over
   * share steps. If neither flag is set, the activity gets startTutorial instead.
   */
  private void showTutorialIfNeeded(ViewHolder holder, NotificationData data) {
    Context context = getContext();
    boolean tutorialSkipped = BackPressHandler.isTutorialSkipped(context);
    boolean introShown = BackPressHandler.isNotificationIntroShown(context);
    boolean photoRequestTutorialShown = BackPressHandler.isPhotoRequestTutorialShown(context);
    boolean shareTutorialShown = BackPressHandler.isShareTutorialShown(context);

    // Example: intro shown, tutorial not skipped, photo-request tutorial not yet shown, and this
    // row is an undeleted request from another user. In that case the decline overlay is placed on
    // this row's reject button. If the tutorial was skipped, neither branch runs.
    if (tutorialSkipped || introShown) {
      if (!tutorialSkipped && !photoRequestTutorialShown && isPendingPhotoRequest(data)) {
        showDeclineTutorial(holder);
      } else if (!tutorialSkipped && !shareTutorialShown && canReshare(data)) {
        showShareTutorial(holder);
      }
    } else if (context instanceof NotificationActivity) {
      ((NotificationActivity) context).startTutorial();
    }
  }

  private void showDeclineTutorial(ViewHolder holder) {
    // First step of the photo-request chain. Its listener opens the accept step, and that step's
    // listener calls notifyDataSetChanged, which rebinds the rows and re-enters
    // showTutorialIfNeeded.
    NotifTutorials.showDecline(
        (NotificationActivity) getContext(),
        holder.requestPhotoTvReject,
        view -> showAcceptTutorial(holder));
  }

  private void showAcceptTutorial(ViewHolder holder) {
    NotifTutorials.showAccept(
        (NotificationActivity) getContext(), holder.requestPhotoTvSend, view -> this.notifyDataSetChanged());
  }

  private void showShareTutorial(ViewHolder holder) {
    // Share chain: row container, then the reshare button, then the comment button, and finally a
    // refresh as in the decline chain.
    NotifTutorials.showShare(
        (NotificationActivity) getContext(), holder.rlMainContainer, view -> showForwardTutorial(holder));
  }

  private void showForwardTutorial(ViewHolder holder) {
    NotifTutorials.showForward(
        (NotificationActivity) getContext(),
        holder.notificationShareTvLeft,
        view -> showCommentTutorial(holder));
  }

  private void showCommentTutorial(ViewHolder holder) {
    NotifTutorials.showComment(
        (NotificationActivity) getContext(), holder.notificationShareTvRight, view -> this.notifyDataSetChanged());
  }

  private boolean canReshare(NotificationData data) {
    // Only plain notifications with the reshare flag exactly 1 and the deleted flag exactly 0
    // qualify. Any other flag values count as false.
    return data.getType().equals("notification")
        && data.getCan_reshare() == 1
        && data.getDeleted() == 0;
  }

  private boolean isPendingPhotoRequest(NotificationData data) {
    // Qualifies when the request comes from another user and deleted is not 1. This is a looser
    // test than canReshare's deleted == 0, so a value such as 2 still counts as pending here.
    return data.getType().equals("photo_request")
        && !data.getFrom().id.equals(AppSettings.getUserId(getContext()))
        && data.getDeleted() != 1;
  }

  private void setVisibilityByType(NotificationData data, ViewHolder holder) {
    // Each known type shows its own container and hides the other three. An unknown type changes
    // nothing, so a recycled row keeps its previous containers.
    switch (data.getType()) {
      case "photo_request":
        {
          holder.requestPhotoContainer.setVisibility(View.VISIBLE);
          holder.inviteGroupContainer.setVisibility(View.GONE);
          holder.notificationContainer.setVisibility(View.GONE);
          holder.qrTransferContainer.setVisibility(View.GONE);
          break;
        }
      case "notification":
        {
          holder.inviteGroupContainer.setVisibility(View.GONE);
          holder.notificationContainer.setVisibility(View.VISIBLE);
          holder.requestPhotoContainer.setVisibility(View.GONE);
          holder.qrTransferContainer.setVisibility(View.GONE);
          break;
        }
      case "group_invitation":
        {
          holder.inviteGroupContainer.setVisibility(View.VISIBLE);
          holder.notificationContainer.setVisibility(View.GONE);
          holder.requestPhotoContainer.setVisibility(View.GONE);
          holder.qrTransferContainer.setVisibility(View.GONE);
          break;
        }
      case "qr_transfer_information":
        {
          holder.requestPhotoContainer.setVisibility(View.GONE);
          holder.inviteGroupContainer.setVisibility(View.GONE);
          holder.notificationContainer.setVisibility(View.GONE);
          holder.qrTransferContainer.setVisibility(View.VISIBLE);
        }
      default: {
        //Nothing to do
      }
    }
  }

  private void bindQrTransferInformation(NotificationData data, ViewHolder holder) {
    // Only the first recipient is shown; an empty recipient list throws IndexOutOfBoundsException.
    // Null recipient fields appear as the text "null" through string concatenation.
    NotificationData.NotificationActor recipient =
        data.getTo().get(0);
    String text =
        "You have sent image by QR Transfer to browser: <b>"
            + recipient.browser
            + "</b>, with IP address: <b>"
            + recipient.ip_address
            + "</b>, located in <b>"
            + recipient.city
            + " - "
            + recipient.country
            + "</b>";
    holder.tvQrTransferInformationTop.setText(HtmlTextHelper.toSpanned(text));
    holder.tvQrTransferInformationBottom.setText(formatTime(data.getTime()));
  }

  private void bindPhotoRequest(NotificationData data, ViewHolder holder, int position) {
    // Both buttons are hidden for the current user's own requests and for rejected ones, where
    // deleted and denied are both 1. Otherwise both are shown.
    if (isFromCurrentUser(data)) {
      holder.requestPhotoTvReject.setVisibility(View.GONE);
      holder.requestPhotoTvSend.setVisibility(View.GONE);
    } else if (isRejected(data)) {
      holder.requestPhotoTvReject.setVisibility(View.GONE);
      holder.requestPhotoTvSend.setVisibility(View.GONE);
    } else {
      holder.requestPhotoTvReject.setVisibility(View.VISIBLE);
      holder.requestPhotoTvSend.setVisibility(View.VISIBLE);
    }
    holder.requestPhotoTvTop.setText(buildTitle(data));
    holder.requestPhotoTvBottom.setText(formatTime(data.getTime()));
    bindAvatar(data, holder.requestPhotoIv);
    // Listeners are set again on every bind so that a recycled row acts on its current record. The
    // position captured is the one from this bind.
    holder.requestPhotoTvReject.setOnClickListener(
        view -> ((NotificationActivity) getContext()).rejectPhotoRequest(data.getId(), position));
    holder.requestPhotoTvSend.setOnClickListener(
        view -> ((NotificationActivity) getContext()).answerPhotoRequest(data));
  }

  private void bindGroupInvitation(final NotificationData data, ViewHolder holder) {
    holder.inviteGroupTvTop.setText(buildTitle(data));
    holder.inviteGroupTvBottom.setText(formatTime(data.getTime()));
    bindAvatar(data, holder.inviteGroupIv);
    // The accept button receives the reject button's padding, so both buttons match.
    matchPadding(holder.inviteGroupTvReject, holder.inviteGroupTvAccept);
    holder.inviteGroupTvAccept.setOnClickListener(
        view -> {
          ((NotificationActivity) getContext())
              .acceptGroupInvite(data.getId(), data.getGroup_name());
        });
    holder.inviteGroupTvReject.setOnClickListener(
        view -> {
          ((NotificationActivity) getContext())
              .rejectGroupInvite(data.getId(), data.getGroup_name());
        });
  }

  private void bindNotification(final NotificationData data, ViewHolder holder, int position) {
    holder.notificationShareTvTop.setText(buildTitle(data));
    holder.notificationShareTvBottom.setText(formatTime(data.getTime()));
    bindAvatar(data, holder.notificationShareIv);
    // 10 px bottom margin on the comment block, applied only when exactly one notification is
    // listed; a recycled row gets it back to none otherwise.
    if (notifications.size() == 1) {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.rlComment.getLayoutParams();
      params.setMargins(0, 0, 0, 10);
      holder.rlComment.setLayoutParams(params);
      holder.rlComment.requestLayout();
    } else {
      ((RelativeLayout.LayoutParams) holder.rlComment.getLayoutParams()).bottomMargin = 0;
    }

    // Bind images
    List<String> imgs = data.getImgs();
    // More than one image uses the grid with a fresh ImageGridAdapter on each bind. Exactly one
    // image uses the single 175x175 centre-cropped view. No images hides both views.
    if (imgs.size() > 1) {
      holder.ivRight.setVisibility(View.GONE);
      holder.gv.setVisibility(View.VISIBLE);
      ImageGridAdapter adapter = new ImageGridAdapter(getContext());
      adapter.setImages(data.getImgs());
      holder.gv.setAdapter(adapter);
    } else if (imgs.size() == 1) {
      holder.ivRight.setVisibility(View.VISIBLE);
      holder.gv.setVisibility(View.GONE);
      String img = imgs.get(0);
      // One solid colour drawable serves as placeholder, error and fallback image for the single
      // image.
      ColorDrawable placeholder = new ColorDrawable(0xFF76A599);
      RequestOptions imageOptions = new RequestOptions()
          .override(175, 175)
          .centerCrop()
          .placeholder(placeholder)
          .error(placeholder)
          .fallback(placeholder)
          .dontAnimate();
      // thumbnail(0.1F) asks Glide to show a tenth-size load first while the full image loads.
      Glide.with(getContext()).load(img)
          .apply(imageOptions)
          .thumbnail(0.1F)
          .into(holder.ivRight);
      holder.ivRight.setOnClickListener(
          (view -> ((NotificationActivity) getContext()).openPreviewImage(img, holder.ivRight)));
    } else {
      holder.ivRight.setVisibility(View.GONE);
      holder.gv.setVisibility(View.GONE);
    }

    // The label gets a bracketed count only when the count is positive; zero or a negative count
    // shows the bare label.
    if (data.getComment_count() > 0) {
      String commentTitle =
          getContext().getString(R.string.comment)
              + "("
              + AppUtils.formatCount(data.getComment_count(), 99)
              + ")";
      holder.notificationShareTvRight.setText(commentTitle);
    } else {
      holder.notificationShareTvRight.setText(R.string.comment);
    }

    // A deleted notification hides the whole button row. Reshare and comment listeners are set
    // only in the else branch.
    if (data.getDeleted() == 1) {
      holder.llButtonsContainer.setVisibility(View.GONE);
    } else {
      holder.llButtonsContainer.setVisibility(View.VISIBLE);
      if (data.getCan_reshare() == 1) {
        holder.notificationShareTvLeft.setVisibility(View.VISIBLE);
        setReshareClickListener(holder, data.getId());
      } else {
        holder.notificationShareTvLeft.setVisibility(View.GONE);
      }
      setCommentClickListeners(holder, position, data.getId());
    }

    ///Bind comment data
    bindComment(holder, data.getComment());
    // Runs after the reshare button's visibility is set, so the comment button always takes the
    // reshare button's padding.
    matchPadding(holder.notificationShareTvLeft, holder.notificationShareTvRight);
  }

  private void applyReadState(View v, NotificationData data, ViewHolder holder) {
    // Only exactly 1 counts as read. Read rows get a white background and the notification time
    // colour; any other value gives the status background and white time text.
    boolean isNotificationRead = data.getIs_read() == 1;

    int textAnswerBackgroundRes =
        isNotificationRead
            ? R.drawable.notification_delete_button_bg
            : R.drawable.notification_reset_extension_button_bg;

    int timeTextColor =
        ContextCompat.getColor(
            getContext(), isNotificationRead ? R.color.notification_time_text : R.color.white);

    v.setBackgroundColor(
        ContextCompat.getColor(getContext(), isNotificationRead ? android.R.color.white : R.color.status));

    switch (data.getType()) {
      case "notification":
        {
          /// buttons of notification.
          holder.notificationShareTvLeft.setBackgroundResource(textAnswerBackgroundRes);
          holder.notificationShareTvRight.setBackgroundResource(textAnswerBackgroundRes);

          holder.notificationShareTvBottom.setTextColor(timeTextColor);
          holder.tvCommentBottom.setTextColor(timeTextColor);
          break;
        }

      case "photo_request":
        {
          /// buttons of request photo request.
          holder.requestPhotoTvReject.setBackgroundResource(textAnswerBackgroundRes);
          holder.requestPhotoTvSend.setBackgroundResource(textAnswerBackgroundRes);

          holder.requestPhotoTvBottom.setTextColor(timeTextColor);
          break;
        }

      case "group_invitation":
        {
          /// buttons of group invitation
          holder.inviteGroupTvReject.setBackgroundResource(textAnswerBackgroundRes);
          holder.inviteGroupTvAccept.setBackgroundResource(textAnswerBackgroundRes);

          holder.inviteGroupTvBottom.setTextColor(timeTextColor);
          break;
        }
      case "qr_transfer_information":
        {
          holder.tvQrTransferInformationBottom.setTextColor(timeTextColor);
          break;
        }
      default: {
        //Nothing to do
      }
    }
  }

  private void bindComment(ViewHolder holder, CommentData commentData) {
    // A null comment hides the comment block; otherwise its avatar, name, text and relative time
    // are filled in.
    if (commentData != null) {
      holder.rlComment.setVisibility(View.VISIBLE);
      loadAvatar(commentData.getAvatar(), R.drawable.default_avatar, holder.notificationShareIvComment);
      holder.tvCommentTop.setText(commentData.getName());
      holder.tvCommentMiddle.setText(commentData.getComment());
      holder.tvCommentBottom.setText(formatTime(commentData.getTime()));
    } else {
      holder.rlComment.setVisibility(View.GONE);
    }
  }

  private boolean isFromCurrentUser(NotificationData data) {
    String userId = AppSettings.getUserId(getContext());
    String from = data.getFrom().id;
    return from.equals(userId);
  }

  private boolean isRejected(NotificationData data) {
    int deleted = data.getDeleted();
    int deny = data.getIs_denied();
    // Both flags must be 1; a deleted but not denied record is not treated as rejected.
    return deleted == 1 && deny == 1;
  }

  private void matchPadding(TextView first, TextView second) {
    int left = first.getPaddingLeft();
    int top = first.getPaddingTop();
    int right = first.getPaddingRight();
    int bottom = first.getPaddingBottom();
    // The first view's padding is set back to its own values unchanged; only the second view
    // actually gets new padding.
    first.setPadding(left, top, right, bottom);
    second.setPadding(left, top, right, bottom);
  }

  private void setCommentClickListeners(ViewHolder holder, int position, String notificationId) {
    // The last argument is true for the comment button and false for a tap on the comment block,
    // so openComment can tell the two apart.
    holder.notificationShareTvRight.setOnClickListener(
        view -> {
          ((NotificationActivity) getContext()).openComment(position, notificationId, true);
        });
    holder.rlComment.setOnClickListener(
        view -> {
          ((NotificationActivity) getContext()).openComment(position, notificationId, false);
        });
  }

  private void setReshareClickListener(ViewHolder holder, String notificationId) {
    holder.notificationShareTvLeft.setOnClickListener(
        view -> {
          ((NotificationActivity) getContext()).showSendDialog(notificationId);
        });
  }

  private String formatTime(long time) {
    String formattedTime = TimeUtil.getRelativeTime(time);
    // Capitalises the first character of the relative-time text. An empty result would throw
    // StringIndexOutOfBoundsException at substring(0, 1).
    return formattedTime.substring(0, 1).toUpperCase() + formattedTime.substring(1);
  }

  private Spanned buildTitle(NotificationData data) {
    Context context = getContext();
    String result = "";
    // Builds an HTML string with bold tags around names and converts it to a Spanned at the end. A
    // type without a case here yields the conversion of an empty string.
    switch (data.getType()) {
      case "photo_request":
        {
          if (isFromCurrentUser(data)) {
            // The current user sent this request, so the text names the recipients and says
            // whether they denied it.
            String toText = "<b>" + joinActorNames(data.getTo()) + "</b>";
            boolean reject = isRejected(data);
            if (reject) {
              result = context.getString(R.string.notification_deny_your_request, toText);
            } else {
              result = context.getString(R.string.notification_sent_image, toText);
            }
          } else {
            String fromText = "<b>" + data.getFrom().name + "</b>";
            String you = context.getString(R.string.you);
            boolean reject = isRejected(data);
            if (reject) {
              String youText = "<b>" + you + "</b>";
              result = context.getString(R.string.notification_deny, youText, fromText);
            } else {
              result = context.getString(R.string.notification_request_image, fromText,
                  data.getOwner_comment());
            }
          }
          break;
        }

      case "notification":
        {
          Resources res = context.getResources();
          int quantity;
          if (data.getDeleted() == 1) {
            quantity = data.getImgs().size();
            Logger.log("photo size is = " + quantity);
            // Clamped so that the plural resource gets at least 1: zero images gives 1, three
            // gives 3. The count is passed both as the plural selector and as the format argument.
            quantity = quantity < 1 ? 1 : quantity;
            result = res.getQuantityString(R.plurals.notification_deleted_photos,
                quantity, quantity);
          } else {
            quantity = data.getImgs().size();
            String fromText;
            // When the sender is the current user, the sender is shown as the localised "you"
            // string instead of a name.
            if (data.getFrom().id.equals(AppSettings.getUserId(context))) {
              fromText = context.getString(R.string.you);
            } else {
              fromText = data.getFrom().name;
            }
            String from = "<b>" + fromText + "</b>";
            String to = joinActorNames(data.getTo());
            String ownerText = data.getOwner_comment();
            // A non-empty owner comment is put on a new line through <br>; a null or empty comment
            // adds nothing.
            if (!TextUtils.isEmpty(ownerText)) {
              ownerText = "<br>" + ownerText;
            } else {
              ownerText = "";
            }

            // Format arguments are sender, count, recipients, in that order. The count may be 0
            // here because this branch does not clamp it.
            result = res.getQuantityString(R.plurals.notification_default_description,
                quantity, from, quantity, to) + ownerText;
          }
          break;
        }

      case "group_invitation":
        {
          String inviter = "<b>" + data.getInviter_name() + "</b>";
          String groupName = "<b>" + data.getGroup_name() + "</b>";
          result = context.getString(R.string.notification_invite_group, inviter, groupName);
          break;
        }
      default: {
        //Nothing to do
      }
    }

    return HtmlTextHelper.toSpanned(result);
  }

  private String joinActorNames(List<NotificationData.NotificationActor> actors) {
    StringBuilder sb = new StringBuilder();
    int size = actors.size();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        NotificationData.NotificationActor actor = actors.get(i);
        // Example with names A, B, C: after A and B each get ", ", the and-string is inserted
        // before C, and the trailing ", " is deleted, giving "<b>A</b>, <b>B</b>,  and <b>C</b>".
        // One name gives just "<b>A</b>", and an empty list gives "".
        if (i > 0 && i == size - 1) {
          sb.append(" ").append(getContext().getString(R.string.and)).append(" ");
        }
        sb.append("<b>").append(actor.name).append("</b>").append(", ");
      }
      sb.delete(sb.length() - 2, sb.length());
    }
    return sb.toString();
  }

  private void updateBottomLine(int position, ViewHolder holder) {
    // Example with 5 rows: only position 4 hides its separator, and every other row shows it again
    // after recycling.
    if (position == getCount() - 1) {
      holder.bottomLine.setVisibility(View.GONE);
    } else {
      holder.bottomLine.setVisibility(View.VISIBLE);
    }
  }

  private void bindAvatar(NotificationData data, ImageView imageView) {
    Context context = getContext();
    int padding = 0;
    // Deleted notifications and group invitations show a fixed icon on a blue circle with 10dp
    // padding. Other handled types load the sender's avatar on a transparent background with no
    // padding. Unknown types leave the image untouched.
    switch (data.getType()) {
      case "notification":
        {
          if (data.getDeleted() == 1) {
            padding = (int) AndroidUtils.dpToPx(context, 10);
            loadAvatar(null, R.drawable.ic_delete, imageView);
            imageView.setBackgroundResource(R.drawable.circle_blue);
          } else {
            loadAvatar(data.getAvatar(), R.drawable.default_avatar, imageView);
            imageView.setBackgroundColor(Color.TRANSPARENT);
          }
          break;
        }
      case "photo_request":
        {
          loadAvatar(data.getAvatar(), R.drawable.default_avatar, imageView);
          imageView.setBackgroundColor(Color.TRANSPARENT);
          break;
        }

      case "group_invitation":
        {
          padding = (int) AndroidUtils.dpToPx(context, 10);
          loadAvatar(null, R.drawable.notif_group_icon, imageView);
          imageView.setBackgroundResource(R.drawable.circle_blue);
          break;
        }
      default: {
        //Nothing to do
      }
    }
    // Padding is applied on every bind, so a recycled row loses the 10dp when its new record needs
    // none.
    imageView.setPadding(padding, padding, padding, padding);
  }

  private void loadAvatar(String url, int placeholderResId, final ImageView imageView) {
    Context context = getContext();
    RequestOptions imageOptions = new RequestOptions()
        .circleCrop()
        .placeholder(placeholderResId)
        .error(placeholderResId)
        .fallback(placeholderResId);
    // With a URL, Glide bypasses its memory cache so each bind fetches the avatar again, and a tap
    // opens the image. With null, Glide shows the fallback drawable and any old click listener is
    // removed.
    if (url != null) {
      imageOptions = imageOptions.skipMemoryCache(true);
      imageView.setOnClickListener((v) -> ((NotificationActivity) context).openImage(url, imageView));
    } else {
      imageView.setOnClickListener(null);
    }
    Glide.with(context)
        .load(url)
        .apply(imageOptions)
        .thumbnail(0.1F)
        .into(imageView);
  }

  public void setNotifications(List<NotificationData> notifications) {
    synchronized (lock) {
      // The caller's list is stored as-is. The refresh happens after the lock is released.
      this.notifications = notifications;
    }
    notifyDataSetChanged();
  }

  public List<NotificationData> getNotifications() {
    // Returns the live backing list, not a copy.
    return notifications;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  /**
   * Holds the views of one row. The four container views have no binding annotation and are found
   * in the constructor; if one of their ids is missing from the layout, the field stays null and
   * setVisibilityByType throws on it.
   */
  public static class ViewHolder {
    @BindView(R.id.notificationShareIv)
    ImageView notificationShareIv;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.notificationShareTvTop)
    TextView notificationShareTvTop;
    @BindView(R.id.notificationShareTvBottom)
    TextView notificationShareTvBottom;
    @BindView(R.id.gv)
    AutoHeightGridView gv;
    @BindView(R.id.notificationShareTvLeft)
    TextView notificationShareTvLeft;
    @BindView(R.id.notificationShareTvRight)
    TextView notificationShareTvRight;
    @BindView(R.id.notificationShareIvComment)
    ImageView notificationShareIvComment;
    @BindView(R.id.tvCommentTop)
    TextView tvCommentTop;
    @BindView(R.id.tvCommentMiddle)
    TextView tvCommentMiddle;
    @BindView(R.id.tvCommentBottom)
    TextView tvCommentBottom;
    @BindView(R.id.rlComment)
    RelativeLayout rlComment;
    @BindView(R.id.llButtonsContainer)
    LinearLayout llButtonsContainer;
    @BindView(R.id.rlMainContainer)
    RelativeLayout rlMainContainer;
    View notificationContainer;
    @BindView(R.id.inviteGroupIv)
    ImageView inviteGroupIv;
    @BindView(R.id.inviteGroupTvTop)
    TextView inviteGroupTvTop;
    @BindView(R.id.inviteGroupTvBottom)
    TextView inviteGroupTvBottom;
    @BindView(R.id.inviteGroupTvReject)
    TextView inviteGroupTvReject;
    @BindView(R.id.inviteGroupTvAccept)
    TextView inviteGroupTvAccept;
    View requestPhotoContainer;
    @BindView(R.id.requestPhotoIv)
    ImageView requestPhotoIv;
    @BindView(R.id.requestPhotoTvTop)
    TextView requestPhotoTvTop;
    @BindView(R.id.requestPhotoTvBottom)
    TextView requestPhotoTvBottom;
    @BindView(R.id.requestPhotoTvReject)
    TextView requestPhotoTvReject;
    @BindView(R.id.requestPhotoTvSend)
    TextView requestPhotoTvSend;
    View inviteGroupContainer;
    View qrTransferContainer;
    @BindView(R.id.iv_qr_transfer_information)
    ImageView ivQrTransferInformation;
    @BindView(R.id.tv_qr_transfer_information_top)
    TextView tvQrTransferInformationTop;
    @BindView(R.id.tv_qr_transfer_information_bottom)
    TextView tvQrTransferInformationBottom;
    @BindView(R.id.bottomLine)
    ContinuedLineView bottomLine;

    ViewHolder(View view) {
      notificationContainer = view.findViewById(R.id.notificationContainer);
      requestPhotoContainer = view.findViewById(R.id.requestPhotoContainer);
      inviteGroupContainer = view.findViewById(R.id.inviteGroupContainer);
      qrTransferContainer = view.findViewById(R.id.qr_transfer_container);
      // Fills the annotated fields; a missing required id throws here, while the row is still
      // being created.
      ButterKnife.bind(this, view);
    }
  }
}
