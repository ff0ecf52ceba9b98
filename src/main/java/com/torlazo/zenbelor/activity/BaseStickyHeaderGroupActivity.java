/*
 * An abstract activity base that runs every group dialog: create, edit, info with members, join,
 * delete, invite and share. The main dialog lives in dialogView/dialogPopup, and each show method
 * replaces them. The edit dialog lives in editDialogView/editPopup and opens on top of the info
 * dialog. loadMembers fills the shared members list, which populateGroupInfo and showInviteList
 * then read. The crop flow sets imageUri, which createGroup consumes. Requests go through
 * NetworkManager's queue, replies are parsed by JsonParser and branch on a status code string, and
 * successful changes call the subclass's refreshGroups so it can reload its list.
 */
package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.GroupMemberAdapter;
import com.torlazo.zenbelor.adapter.GroupStickyHeaderAdapter;
import com.torlazo.zenbelor.adapter.PeopleGroupInviteAdapter;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.GroupMemberResponse;
import com.torlazo.zenbelor.network.response.GroupResponse;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.network.response.PeopleResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import unnamed.AnimatedPopupWindow;
import unnamed.ApiCallback;
import unnamed.AppSettings;
import unnamed.AndroidUtils;
import android.support.v4.content.ContextCompat;
import unnamed.MimeTypeHelper;
import unnamed.CookieStringRequest;
import com.crashlytics.android.Crashlytics;
import unnamed.CustomPopupBuilder;
import unnamed.GetOldPeoplePlusRequest;
import com.soundcloud.android.crop.Crop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.JsonParser;
import com.android.volley.Response;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.MultipartRequest;
import unnamed.NetworkManager;
import unnamed.NotifyGroupInviteRequest;
import unnamed.ReportTextEncoder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.SettingsData;
import unnamed.ServerResponseLogger;

/**
 * Subclasses supply refreshGroups and getGroupAdapter, and their layout must contain a view with
 * id progress_bar3, because showProgressBar and hideProgress look it up on the activity itself.
 */
public abstract class BaseStickyHeaderGroupActivity extends BaseActivity {

    /**
     * Window for the edit dialog, shown above the info dialog's dialogPopup. dismissEditPopup
     * dismisses it and nulls it.
     */
    protected AnimatedPopupWindow editPopup;
    /**
     * Root of the main dialog that was inflated last (info, create, join or member invite).
     * Network callbacks look up their views here when the reply arrives, so they act on whichever
     * dialog is current at that moment.
     */
    protected View dialogView;
    /**
     * Non-null means handleCropResult shows the crop preview in the edit dialog. dismissEditPopup
     * does not null it, so showCreateGroupDialog resets it to send previews back to the create
     * dialog.
     */
    protected View editDialogView;
    /**
     * onStop resets it to false together with the other request flags.
     */
    protected boolean isBusy = false;
    /**
     * Set while a member list request is queued. When it is set, the next loadMembers first
     * cancels every request tagged "getting member", so only the newest member request is
     * answered.
     */
    protected boolean isFetchingMembers = false;
    /**
     * Window hosting dialogView. Each show method replaces it, and dismissPopup dismisses it and
     * nulls it.
     */
    protected AnimatedPopupWindow dialogPopup;
    /**
     * flag to prevent create group request spammed.
     */
    private boolean isCreatingGroup = false;
    /**
     * Group shown by showGroupInfo. Only dismissPopup clears it.
     */
    private SettingsData currentGroup;
    /**
     * Members from the last loadMembers reply. On status "1" it is replaced by the reply's list;
     * on failure it is cleared. The search filter in populateGroupInfo reads it, and
     * showInviteList uses it to drop people who are already members.
     */
    private LinkedList<PeopleData> members = new LinkedList<>();
    /**
     * File URI of the cropped image. When non-null, createGroup sends a multipart request with
     * that file. It is reset when a create or edit dialog opens and after every create reply or
     * network error.
     */
    private Uri imageUri;

    /**
     * Tapping the edit dialog's backdrop closes only the edit dialog; the info dialog underneath
     * stays open.
     */
    private void setupEditDismiss() {
        editDialogView.findViewById(R.id.dialog_background)
                .setOnClickListener(view -> dismissEditPopup());
    }

    /**
     * Must run after dialogView is inflated, because it binds the backdrop of the current
     * dialogView. Each show method calls it last.
     */
    protected void setupMainDismiss() {
        dialogView.findViewById(R.id.dialog_background)
                .setOnClickListener(view -> dismissPopup());
    }

    /**
     * The null check lets a second call only hide the keyboard, which matters because the create
     * success path calls it after the popup may already be gone.
     */
    private void dismissEditPopup() {
        AndroidUtils.hideKeyboard(this,
                editDialogView.findViewById(R.id.edit_query));
        if (editPopup != null) {
            editPopup.dismiss();
            editPopup = null;
        }
    }

    /**
     * Closes the main dialog and forgets currentGroup. The keyboard is hidden for the search
     * field, the view that the info and member dialogs use.
     */
    private void dismissPopup() {
        if (currentGroup != null) {
            currentGroup = null;
        }
        AndroidUtils.hideKeyboard(this,
                dialogView.findViewById(R.id.edit_search));
        if (dialogPopup != null) {
            dialogPopup.dismiss();
            dialogPopup = null;
        }
    }

    /**
     * Create a new group and send it to server for the first time.<br>
     * We use same dialog when creating and editing a group. So we check groupID is used or not.
     * <br>
     * if groupId is null, {@link #createGroup(String, String, String, boolean, boolean, boolean)} create a
     * new group. Otherwise the group id is sent along and the existing group is edited.
     *
     * @param groupId         is null if we want to create a new group.
     * @param isEditingMember when true, the "members" and "generate_gallery" values are not sent
     */
    protected void createGroup(
            final String groupId,
            String groupTitle,
            String groupPassword,
            boolean saveMember,
            boolean saveGallery,
            boolean isEditingMember
    ) {
        // A second call while a create or edit request is in flight shows the busy toast and sends
        // nothing. Either listener clears the flag, and so does onStop.
        if (isCreatingGroup) {
            MessageUtils.showToast(this, getString(R.string.error_create_group_busy));
            return;
        }
        isCreatingGroup = true;

        Logger.log("start create group method");

        // Hidden again by the response listener or the error listener, whichever runs.
        showProgressBar();

        String urlCreateGroup = "https://api.server.example/app/create_group";

        Logger.log("url create group is " + urlCreateGroup);

        Map<String, String> params = new HashMap<>();
        // A null or empty id leaves out id_group, so the server creates a new group. Any other id
        // makes it edit that group.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("id_group", groupId);
        }
        String longitude = AppSettings.getLongitude(this);
        String lat = AppSettings.getLatitude(this);

        // The name is trimmed and the password is not; both then pass through ReportTextEncoder
        // before being sent.
        params.put("name", ReportTextEncoder.encode(groupTitle.trim()));
        params.put("password", ReportTextEncoder.encode(groupPassword));
        // The stored coordinates from AppSettings go with every create and edit.
        params.put("long", longitude);
        params.put("lat", lat);

        // For an edit the member and gallery flags are left out entirely rather than sent as "0".
        // For example, showEditGroupDialog passes false, false, true, so only id_group, name,
        // password, long and lat are posted.
        if (!isEditingMember) {
            if (saveMember) {
                params.put("members", "1");
            } else {
                params.put("members", "0");
            }
            if (saveGallery) {
                params.put("generate_gallery", "1");
            } else {
                params.put("generate_gallery", "0");
            }
        }

        // The listener captures all six arguments so that a status "2" reply can resend exactly
        // the same request.
        Response.Listener<String> createGroupListener =
                this.buildCreateGroupListener(groupId, groupTitle, groupPassword, saveMember, saveGallery, isEditingMember);

        Response.ErrorListener errorListener = this.buildCreateGroupErrorListener();

        // The cropped file lives in the cache dir behind a file URI (see startCrop), so getPath
        // yields a real path for the multipart body. Both branches queue under the tag
        // "BaseGroupActivity".
        if (imageUri != null) {
            Logger.log(imageUri.toString());

            MultipartRequest strReq = new MultipartRequest(
                    urlCreateGroup,
                    errorListener,
                    createGroupListener,
                    new File(imageUri.getPath()),
                    MimeTypeHelper.getMimeType(imageUri, this),
                    params
            );

            NetworkManager.getInstance(this).addToRequestQueue(strReq, "BaseGroupActivity");
        } else {
            // Without an image the same parameters go as an ordinary POST form.
            CookieStringRequest request = new CookieStringRequest(
                    Request.Method.POST,
                    urlCreateGroup,
                    params,
                    createGroupListener,
                    errorListener
            );

            NetworkManager.getInstance(this).addToRequestQueue(request, "BaseGroupActivity");
        }

        Logger.log("end create group method");
    }

    @NonNull
    private Response.Listener<String> buildCreateGroupListener(
            String groupId,
            String groupTitle, String groupPassword,
            boolean saveMember,
            boolean saveGallery,
            boolean isEditingMember
    ) {
        // Parses the reply and acts on the status code. Whatever the status, including a null
        // reply or an exception, the state reset at the end of this method still runs.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    BaseResponse res = JsonParser.parse(response, BaseResponse.class);

                    if (res != null) {
                        if (res.getStatusCode() != null) {
                            // A reply with a null body or a null status falls through with no
                            // toast; only the state reset at the end runs.
                            switch (res.getStatusCode()) {
                                case "1":
                                    if (TextUtils.isEmpty(res.getMessage())) {
                                        if (groupId == null) {
                                            MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.create_group_success));
                                        } else {
                                            MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.edit_group_success));
                                        }
                                    } else {
                                        MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, res.getMessage());
                                    }

                                    // A create closes only the main dialog. An edit also closes
                                    // the edit dialog stacked above the info dialog. refreshGroups
                                    // then lets the subclass reload its list.
                                    if (groupId == null) {
                                        dismissPopup();
                                    } else {
                                        // Editing Group is over
                                        dismissPopup();
                                        dismissEditPopup();
                                    }
                                    refreshGroups();
                                    break;
                                // Failure. A null groupId picks the create dialog for the error
                                // label and an id picks the edit dialog, matching which dialog
                                // sent the request.
                                case "0":
                                    // An edit's error goes to the edit dialog, a create's to the create dialog.
                                    TextView errLabel = (groupId == null ? dialogView : editDialogView).findViewById(R.id.txt_error);

                                    if (TextUtils.isEmpty(res.getMessage())) {
                                        if (groupId == null) {
                                            MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.create_group_fail));
                                        } else {
                                            MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.edit_group_fail));

                                        }
                                    } else {
                                        // Case-insensitive prefix test. For example, "Group name
                                        // already taken" is shown inline in txt_error, while "Bad
                                        // password" is appended to the create or edit failure text
                                        // in a toast.
                                        if (res.getMessage().toLowerCase().startsWith("group")) {
                                            errLabel.setText(res.getMessage());
                                            errLabel.setVisibility(View.VISIBLE);
                                        } else {
                                            if (groupId == null) {
                                                MessageUtils.showToast(
                                                        BaseStickyHeaderGroupActivity.this,
                                                        getString(R.string.create_group_fail) + res.getMessage()
                                                );
                                            } else {
                                                MessageUtils.showToast(
                                                        BaseStickyHeaderGroupActivity.this,
                                                        getString(R.string.edit_group_fail) + res.getMessage()
                                                );

                                            }
                                        }
                                    }
                                    break;
                                // The busy flag must be cleared before resending, otherwise the
                                // new createGroup call would hit the guard at its top and return
                                // without sending.
                                case "2":
                                    // Start again the create group request
                                    isCreatingGroup = false;
                                    runSafely(() ->
                                            createGroup(groupId, groupTitle, groupPassword,
                                                    saveMember, saveGallery, isEditingMember));
                                    break;
                                // Any other status only shows a toast; the dialogs stay open.
                                default:
                                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Invalid server response");
                                    break;
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Any exception while parsing or updating the UI is reported to Crashlytics,
                    // and the raw reply is logged for inspection.
                    Crashlytics.logException(ex);
                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }

                // Clearing imageUri keeps a later create from re-sending the old picture. Clearing
                // the flag allows the next request, and the progress bar shown in createGroup is
                // hidden.
                imageUri = null;
                isCreatingGroup = false;
                hideProgress();
            }
        };
    }

    @NonNull
    private Response.ErrorListener buildCreateGroupErrorListener() {
        // A network failure resets the same state as a reply does but leaves the dialogs open, so
        // the user can tap the button again.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getName(), "error volley = " + error.toString());
                MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Connection failed");
                imageUri = null;

                isCreatingGroup = false;
                hideProgress();
            }
        };
    }

    /**
     * Shows the activity's loading indicator. See {@link #hideProgress()}.
     */
    protected void showProgressBar() {
        // Relies on the activity layout containing a view with id progress_bar3.
        findViewById(R.id.progress_bar3).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the activity's loading indicator. See {@link #showProgressBar()}.
     */
    protected void hideProgress() {
        findViewById(R.id.progress_bar3).setVisibility(View.GONE);
    }

    /**
     * Handles the picked image and the result of the crop activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes straight into the crop screen. The crop result is handled whatever
        // its result code, including cancel. super still receives every result afterwards.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            this.startCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            this.handleCropResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the crop to a new file in the cache dir as a square no larger than 150 by 150 pixels.
     */
    private void startCrop(Uri sourceUri) {

        // The device id plus the current millisecond count gives each crop its own name, for
        // example "<deviceId>-<millis>.jpg", so repeated picks do not overwrite each other.
        String imageName = AndroidUtils.getDeviceId(this) + "-" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(this.getCacheDir(), imageName);

        Uri destinationUri = Uri.fromFile(imageFile);
        Crop.of(sourceUri, destinationUri)
                .asSquare()
                .withMaxSize(150, 150)
                .start(this);
    }

    private void handleCropResult(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Kept for the next createGroup call, which then uploads this file.
            this.imageUri = Crop.getOutput(data);
            ImageView ivGroup = null;
            // Use the edit dialog's image view while the edit dialog exists
            if (editDialogView != null) {
                ivGroup = editDialogView.findViewById(R.id.iv_photo_group);
            } else {
                ivGroup = dialogView.findViewById(R.id.iv_photo_group);
            }

            // Shows the cropped image at once with the same rounded-corner options as the stored
            // group image.
            Glide.with(this)
                    .load(imageUri.toString())
                    .apply(createImageOptions())
                    .into(ivGroup);

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop error
            MessageUtils.showToast(this, Crop.getError(data).getMessage());
        }
    }

    /**
     * Uses img_default as placeholder, as error image and as fallback, so a null or unloadable
     * image path still shows the default picture. The corner radius is 5 dp converted to pixels
     * for this screen.
     */
    @NonNull
    private RequestOptions createImageOptions() {
        // The corners are rounded by 5 dp converted to pixels.
        RoundedCorners roundedCornersTransformation =
                new RoundedCorners((int) AndroidUtils.dpToPx(this, 5.0F));

        return new RequestOptions()
                .transform(roundedCornersTransformation)
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .fallback(R.drawable.img_default);
    }


    /**
     * Posts the group id and reports through the callback. On status "1" with a member list it
     * replaces members, then calls onSuccess. An error status, a parse exception or a network
     * error clears members, then calls onFailure. A null reply, a null status, or status "1"
     * without a member list calls neither method.
     */
    private void loadMembers(
            final String groupId,
            final MemberLoadCallback callback
    ) {

        // Keeps only one member request alive, so a slow old reply cannot overwrite members for a
        // newer dialog.
        if (isFetchingMembers) {
            NetworkManager.getInstance(this).cancelAll("getting member");
        }

        // Marks a request as in flight. Every path through the listeners clears it, and so does
        // onStop.
        isFetchingMembers = true;

        // Build parameters
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    GroupMemberResponse res =
                            JsonParser.parse(response, GroupMemberResponse.class);

                    if (res != null) {
                        if (res.getStatusCode() != null) {
                            switch (res.getStatusCode()) {
                                // members is replaced before onSuccess runs, so the callback and
                                // populateGroupInfo read the new list.
                                case "1":
                                    if (res.getMember() != null) {
                                        try {
                                            members = res.getMember();
                                            callback.onSuccess();
                                        } catch (Exception e) {
                                            // Failures while applying the member list are ignored
                                        }
                                    }
                                    break;
                                // The flag is cleared first so that the resent call skips its
                                // cancelAll step.
                                case "2":
                                    // Start again the load member request
                                    isFetchingMembers = false;
                                    runSafely(() -> loadMembers(groupId, callback));
                                    break;
                                default:
                                    // Every status other than "1" and "2" counts as a failure and
                                    // shows the server message, or a default text when the message
                                    // is empty.
                                    if (TextUtils.isEmpty(res.getMessage())) {
                                        MessageUtils.showToast(
                                                BaseStickyHeaderGroupActivity.this,
                                                getString(R.string.error_load_member)
                                        );
                                    } else {
                                        MessageUtils.showToast(
                                                BaseStickyHeaderGroupActivity.this,
                                                res.getMessage()
                                        );
                                    }

                                    // Clearing before onFailure means no callback sees a member
                                    // list left over from an earlier group.
                                    members.clear();
                                    callback.onFailure();
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);

                    members.clear();
                    callback.onFailure();
                }

                // Reached after every reply, including after the resend in the "2" branch.
                isFetchingMembers = false;
            }
        };

        // A transport failure behaves like a failure reply: toast, flag cleared, members emptied,
        // onFailure.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Connection failed");
                isFetchingMembers = false;

                members.clear();
                callback.onFailure();
            }
        };

        // The tag "getting member" must match the tag passed to cancelAll above.
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "https://api.server.example/app/group_member_list",
                params,
                listener,
                errorListener);

        // Add the request to the queue
        NetworkManager.getInstance(this)
                .addToRequestQueue(request, "getting member");
    }

    /**
     * Shows the info dialog at once in a loading state with the member count set to zero, then
     * loadMembers fills it in. getHasWebGallery and getGroupId of the group must be set.
     */
    public void showGroupInfo(SettingsData g) {

        this.currentGroup = g;
        dialogView = getLayoutInflater().inflate(R.layout.dialog_group_info, null);

        // Tint the progress bar

        int pbColor = ContextCompat.getColor(this, R.color.progress_tint);
        // SRC_IN replaces the spinner's own colour with progress_tint.
        ProgressBar pb = dialogView.findViewById(R.id.progress_bar);
        pb.getIndeterminateDrawable().setColorFilter(pbColor, PorterDuff.Mode.SRC_IN);

        // Starting state: spinner visible, member list hidden. populateGroupInfo later shows the
        // list.
        dialogView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.member_list).setVisibility(View.GONE);
        // Owner actions stay hidden until the members are loaded
        dialogView.findViewById(R.id.btn_delete_group).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.btn_edit_group).setVisibility(View.INVISIBLE);

        String description;
        // getHasWebGallery() must not be null. The value "1" marks a public group, which shows the
        // share URL section.
        boolean isPublicGroup = currentGroup.getHasWebGallery().equals("1");
        // Quantity 0 is only a placeholder; populateGroupInfo rewrites this text with the real
        // member count.
        String countText = getResources().getQuantityString(
                R.plurals.amount_member,
                0,
                0
        );

        if (isPublicGroup) {
            description = getString(R.string.public_option) + ", " + countText;
        } else {
            description = countText;
        }

        TextView description2 = dialogView.findViewById(R.id.description2);
        description2.setText(description);

        // Only public groups show the share section with the URL and the copy button; other groups
        // hide it.
        if (isPublicGroup) {

            TextView txtId = dialogView.findViewById(R.id.txt_group_id);
            txtId.setText(getString(R.string.public_option));

            // The value from getGEnc() is appended to the share host without any encoding.
            String shareUrl = buildGroupUrl(currentGroup.getGEnc());
            TextView txtUrl = dialogView.findViewById(R.id.txt_group_share_url);
            txtUrl.setText(shareUrl);

            // Any exception from the clipboard copy is caught and turned into a failure toast.
            dialogView.findViewById(R.id.btn_copy_share_url).setOnClickListener(v -> {
                try {
                    AndroidUtils.copyToClipboard(this, shareUrl);
                    MessageUtils.showToast(this, getString(R.string.group_url_copied));

                } catch (Exception ignored) {
                    MessageUtils.showToast(this, getString(R.string.copy_group_url_failed));
                }
            });

            dialogView.findViewById(R.id.sec_group_id).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.sec_group_id).setVisibility(View.GONE);
        }

        // Tint close button scheme
        int filterColor = ContextCompat.getColor(this, R.color.main_accent_color);
        ((ImageView) dialogView.findViewById(R.id.iv_close_member_preview)).setColorFilter(filterColor);
        // The close button goes through dismissPopup, so currentGroup is cleared as well.
        dialogView.findViewById(R.id.preview_dialog_left_button).setOnClickListener(v -> dismissPopup());

        // Shown centred on screen with a transparent window background, so the layout's own
        // backdrop covers the screen.
        dialogPopup = new AnimatedPopupWindow(this, dialogView, dialogView.findViewById(R.id.dialog_anchor_view));
        dialogPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);

        // Called after dialogView is set, so the backdrop of this dialog is the one bound.
        this.setupMainDismiss();

        // The group's getGroupId() value is sent as group_id. On failure the loading view is hidden,
        // but the member list and owner buttons stay hidden.
        loadMembers(g.getGroupId(), new MemberLoadCallback() {

            @Override
            public void onSuccess() {
                // Fills the list and buttons first, then hides the spinner. This runs in whichever
                // dialogView is current when the reply arrives.
                BaseStickyHeaderGroupActivity.this.populateGroupInfo(g);
                dialogView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                // At least reset the loading circle and show the initial state
                dialogView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }
        });
    }

    // Called when data from server is available
    public void populateGroupInfo(SettingsData group) {
        // Reads the members field that loadMembers has just replaced.
        dialogView.findViewById(R.id.member_list).setVisibility(View.VISIBLE);

        // The delete and edit actions appear only when getIsOwner() is "1". In every other case they
        // stay invisible.
        if (group.getIsOwner().equals("1")) {

            // Deleting asks for confirmation first (confirmDeleteGroup).
            dialogView.findViewById(R.id.btn_delete_group).setOnClickListener(v -> {
                confirmDeleteGroup(group);
            });
            dialogView.findViewById(R.id.btn_delete_group).setVisibility(View.VISIBLE);

            // Editing opens the edit dialog on top of this one, prefilled with the current name
            // and image.
            dialogView.findViewById(R.id.btn_edit_group).setOnClickListener(v -> {
                showEditGroupDialog(group.getGroupId(), group.getGroupName(), group.getImageUrl());
            });
            dialogView.findViewById(R.id.btn_edit_group).setVisibility(View.VISIBLE);

        } else {
            dialogView.findViewById(R.id.btn_delete_group).setVisibility(View.INVISIBLE);
            dialogView.findViewById(R.id.btn_edit_group).setVisibility(View.INVISIBLE);
        }

        // The count uses the plural resource. For example, 3 members select the quantity form for
        // 3 with the number 3.
        int memberCount = members.size();
        String description;
        boolean isPublic = group.getHasWebGallery().equals("1");
        String countText = getResources().getQuantityString(
                R.plurals.amount_member,
                memberCount,
                memberCount
        );

        if (isPublic) {
            description = getString(R.string.public_option) + ", " + countText;
        } else {
            description = countText;
        }

        TextView description2 = dialogView.findViewById(R.id.description2);
        description2.setText(description);

        // The clear button empties the search field, which triggers the watcher below and shows
        // the full list again.
        ImageView clearSearchQueryButton = dialogView.findViewById(R.id.clear_query);
        EditText editQueryText = dialogView.findViewById(R.id.edit_search);
        clearSearchQueryButton.setOnClickListener(v -> editQueryText.getText().clear());

        editQueryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown as soon as there is text; afterTextChanged hides it again once the field
                // is empty.
                if (s.length() > 0) {
                    clearSearchQueryButton.setVisibility(View.VISIBLE);
                }

                // Rebuilds the filtered list from the full members on each keystroke, so deleting
                // characters widens the result again. Matching is a case-insensitive substring
                // test on the name; for example, "al" keeps "Alpine" and "Coal".
                LinkedList<PeopleData> tempMembers = new LinkedList<>();
                for (int i = 0; i < members.size(); i++) {
                    String name = members.get(i).name;
                    if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                        tempMembers.add(members.get(i));
                    }
                }

                ListView memberList = dialogView.findViewById(R.id.member_list);
                // The cast relies on the GroupMemberAdapter set below. The watcher only fires on
                // typing, which comes after this method has set the adapter.
                GroupMemberAdapter groupMemberAdapter = (GroupMemberAdapter) memberList.getAdapter();
                groupMemberAdapter.setItems(tempMembers);
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() == 0) {
                    clearSearchQueryButton.setVisibility(View.GONE);
                }
            }
        });

        // The adapter starts with the full member list; the filter only swaps its items.
        ListView memberList = dialogView.findViewById(R.id.member_list);
        GroupMemberAdapter adapter = new GroupMemberAdapter(this, memberList);
        adapter.setItems(members);
        memberList.setAdapter(adapter);
    }

    /**
     * Create a group creator dialog.
     *
     * @param isPublic initial checked state of the dialog's checkbox.
     */
    protected void showCreateGroupDialog(boolean isPublic) {
        // A new create dialog starts without any picture chosen in an earlier dialog.
        imageUri = null;
        // A closed edit dialog must not take the crop preview (see handleCropResult).
        editDialogView = null;

        // The create layout's backdrop section is hidden in this dialog.
        dialogView = getLayoutInflater().inflate(R.layout.dialog_create_group, null);
        dialogView.findViewById(R.id.layoutBackDropDialog).setVisibility(View.GONE);

        final CheckBox checkBoxIsPublic = dialogView.findViewById(R.id.checkbox);
        checkBoxIsPublic.setChecked(isPublic);

        // "Cancel" dialog
        dialogView.findViewById(R.id.dialog_left_button).setOnClickListener(v -> {

            dismissPopup();
        });

        // Both checks run on each tap, so both error labels update together. The name must be
        // non-blank. The password may be empty or at least 3 characters: "" and "abc" pass, "ab"
        // fails.
        dialogView.findViewById(R.id.dialog_right_button).setOnClickListener(v -> {
            boolean hasError = false;

            TextView requiredTextView = dialogView.findViewById(R.id.txt_error);
            TextView textPassword = dialogView.findViewById(R.id.txt_error_password);

            EditText editGroupName = dialogView.findViewById(R.id.edit_query);
            // The name is trimmed only for this check; createGroup trims it again before sending.
            String confirmationNameValue = editGroupName.getText().toString().trim();

            if (confirmationNameValue.isEmpty()) {
                hasError = true;
                Logger.log("group name is empty");
                requiredTextView.setText(getString(R.string.required));
                requiredTextView.setVisibility(View.VISIBLE);
            } else {

                requiredTextView.setVisibility(View.INVISIBLE);
            }

            EditText editGroupPassword = dialogView.findViewById(R.id.edit_query2);

            String password = editGroupPassword.getText().toString();
            if (password.length() > 0 && password.length() < 3) {
                hasError = true;

                Logger.log("group password less than 3");

                textPassword.setVisibility(View.VISIBLE);
            } else {
                textPassword.setVisibility(View.INVISIBLE);
            }

            if (!hasError) {
                // Passing a null id makes createGroup create a new group, and the last argument
                // false makes it send the two checkbox values as "1" or "0".
                createGroup(
                        null,
                        editGroupName.getText().toString(),
                        editGroupPassword.getText().toString(),
                        ((CheckBox) dialogView.findViewById(R.id.checkbox)).isChecked(),
                        ((CheckBox) dialogView.findViewById(R.id.checkbox_gallery)).isChecked(),
                        false
                );
            }
        });

        // The picked image comes back through onActivityResult, which crops it and shows the
        // preview in this dialog.
        dialogView.findViewById(R.id.iv_photo_group).setOnClickListener(v -> Crop.pickImage(this));

        final ImageView buttonTogglePassword = dialogView.findViewById(R.id.toggle_show_password);
        final EditText textPassword = dialogView.findViewById(R.id.edit_query2);

        // Each tap switches the field between masked and plain text (see
        // togglePasswordVisibility).
        buttonTogglePassword.setOnClickListener(v -> togglePasswordVisibility(textPassword, buttonTogglePassword));

        dialogPopup = new AnimatedPopupWindow(this, dialogView, dialogView.findViewById(R.id.dialog_anchor_view));
        dialogPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);

        this.setupMainDismiss();
    }

    /**
     * Opens above the info dialog without replacing dialogPopup, so the info dialog stays
     * underneath. Setting editDialogView routes crop previews into this dialog.
     */
    public void showEditGroupDialog(final String groupId, final String title, String imagePath) {
        imageUri = null;

        editDialogView = getLayoutInflater().inflate(R.layout.dialog_edit_group, null);

        // "Cancel" dialog
        editDialogView.findViewById(R.id.dialog_left_button).setOnClickListener(v -> {

            dismissEditPopup();
        });

        final EditText editGroupName = editDialogView.findViewById(R.id.edit_query);
        // "Update" dialog
        editDialogView.findViewById(R.id.dialog_right_button).setOnClickListener(v -> {
            // Same rules as the create dialog: a non-blank name, and a password that is empty or
            // at least 3 characters.
            boolean hasError = false;

            TextView requiredTextView = editDialogView.findViewById(R.id.txt_error);
            TextView textPassword = editDialogView.findViewById(R.id.txt_error_password);

            String confirmationNameValue = editGroupName.getText().toString().trim();

            if (confirmationNameValue.isEmpty()) {
                hasError = true;
                Logger.log("group name is empty");
                requiredTextView.setText(getString(R.string.required));
                requiredTextView.setVisibility(View.VISIBLE);
            } else {

                requiredTextView.setVisibility(View.INVISIBLE);
            }

            EditText editGroupPassword = editDialogView.findViewById(R.id.edit_query2);

            String password = editGroupPassword.getText().toString();
            if (password.length() > 0 && password.length() < 3) {
                hasError = true;

                Logger.log("group password less than 3");

                textPassword.setVisibility(View.VISIBLE);
            } else {
                textPassword.setVisibility(View.INVISIBLE);
            }

            // Passing the group id makes createGroup edit, and true for the last argument leaves
            // out the member and gallery flags; the two false values are therefore never sent.
            if (!hasError) {
                createGroup(
                        groupId,
                        editGroupName.getText().toString(),
                        editGroupPassword.getText().toString(),
                        false,
                        false,
                        true
                );
            }
        });

        ImageView ivGroup = editDialogView.findViewById(R.id.iv_photo_group);
        ivGroup.setOnClickListener(v -> Crop.pickImage(this));

        // Loads the group's current image as the starting preview; a null path shows the fallback
        // image.
        Glide.with(this)
                .load(imagePath)
                .apply(createImageOptions())
                .into(ivGroup);

        final ImageView buttonTogglePassword = editDialogView.findViewById(R.id.toggle_show_password);
        final EditText textPassword = editDialogView.findViewById(R.id.edit_query2);

        buttonTogglePassword.setOnClickListener(v -> togglePasswordVisibility(textPassword, buttonTogglePassword));

        editPopup = new AnimatedPopupWindow(this, editDialogView, editDialogView.findViewById(R.id.dialog_anchor_view));
        editPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This popup is shown without the animation.
        editPopup.setAnimated(false);
        editPopup.showAtLocation(editDialogView, Gravity.CENTER, 0, 0);

        this.setupEditDismiss();

        // Disable suggestion styling
        editGroupName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The title is filled in after the input type is set, so the field starts with the current
        // group name.
        editGroupName.setText(title);
    }

    /**
     * The name is wrapped in quotes after a leading space, for example ` "Trips"`, before being
     * formatted into the confirmation text.
     */
    public void confirmDeleteGroup(final SettingsData group) {

        // Tapping the positive button starts the delete and closes the confirmation without its
        // dismiss handling (dismissSilently).
        String groupTitle = " \"" + group.getGroupName() + "\"";
        final CustomPopupBuilder popup = new CustomPopupBuilder(this);
        popup
                .setMessage(getString(R.string.confirm_delete_single_group, groupTitle))
                .setPositiveListener(v -> {
                    deleteGroup(group);
                    popup.dismissSilently();
                }).setAnimated(false)
                .show();
    }

    /**
     * Show the password dialog for joining a group.
     */
    public void showJoinGroupDialog(SettingsData group) {

        // Replaces dialogView and dialogPopup with the join dialog.
        dialogView = getLayoutInflater().inflate(R.layout.dialog_add_group, null);

        // "Cancel" dialog
        dialogView.findViewById(R.id.dialog_left_button).setOnClickListener(v -> dismissPopup());

        final EditText passwordText = dialogView.findViewById(R.id.edit_query2);
        // "save" dialog
        dialogView.findViewById(R.id.dialog_right_button).setOnClickListener(v -> {

            // A blank password is refused with a toast. Otherwise the untrimmed text is sent and
            // the dialog closes at once, without waiting for the reply.
            String password = passwordText.getText().toString();
            if (password.trim().isEmpty()) {
                MessageUtils.showToast(this, getString(R.string.require_password));
            } else {
                sendJoinRequest(group, password);
                dismissPopup();
            }
        });

        final ImageView buttonTogglePassword = dialogView.findViewById(R.id.toggle_show_password);
        buttonTogglePassword.setOnClickListener(v -> togglePasswordVisibility(passwordText, buttonTogglePassword));

        dialogPopup = new AnimatedPopupWindow(this, dialogView, dialogView.findViewById(R.id.dialog_anchor_view));
        dialogPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);

        this.setupMainDismiss();
    }

    /**
     * Posts the group id and, when non-empty, the password. On status "1" the subclass reloads its
     * groups, status "2" resends the same request, and any other status shows the server message
     * or a default failure text.
     */
    public void sendJoinRequest(final SettingsData group, final String password) {

        Logger.log("start send join group method");

        String urlSendJoin = "https://api.server.example/app/join_group";

        Logger.log("url send join group is " + urlSendJoin);

        Map<String, String> params = new HashMap<>();
        params.put("group_id", group.getGroupId());
        // An empty password is left out of the request rather than sent as an empty value.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }

        Response.Listener<String> joinListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    GroupResponse res = JsonParser.parse(response, GroupResponse.class);

                    if (res != null && res.getStatusCode() != null) {

                        switch (res.getStatusCode()) {
                            case "1":
                                if (TextUtils.isEmpty(res.getMessage())) {
                                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.join_group_success));
                                } else {
                                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, res.getMessage());
                                }
                                refreshGroups();
                                break;
                            case "2":
                                runSafely(() -> sendJoinRequest(group, password));
                                break;
                            default:
                                if (TextUtils.isEmpty(res.getMessage())) {
                                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.join_group_fail));
                                } else {
                                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, res.getMessage());
                                }
                                break;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // This exception is only logged, with no toast, unlike other exceptions, which
                    // show "Invalid server response" and log the raw reply.
                    Logger.log(e, "the index of group item that should be modified is wrong");
                } catch (Exception e) {
                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getName(), "error volley when joining group = " + error.toString());
                MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Connection failed");
            }
        };

        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                urlSendJoin,
                params,
                joinListener,
                errorListener
        );
        // Tagged with the activity itself rather than the string tags used by the other requests.
        request.setTag(this);

        NetworkManager.getInstance(this).addToRequestQueue(request);

        Logger.log("end send join group method");
    }

    /**
     * Shows the progress bar, then posts the group id. On status "1" it closes the info dialog and
     * reloads the groups. On "0" it shows a failure toast. Any other status except "2" is silent.
     * The progress bar is hidden after every reply and on network errors.
     */
    public void deleteGroup(final SettingsData group) {

        Logger.log("start delete group method");

        showProgressBar();

        String urlDeleteGroup = "https://api.server.example/app/delete_group";

        Logger.log("url delete group is " + urlDeleteGroup);

        Map<String, String> params = new HashMap<>();
        params.put("group_id", group.getGroupId());

        Response.Listener<String> deleteListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    GroupResponse res = JsonParser.parse(response, GroupResponse.class);

                    // A null reply or a null status skips the switch; the progress bar is still
                    // hidden after it.
                    if (res != null && res.getStatusCode() != null) {
                        switch (res.getStatusCode()) {
                            case "1":
                                MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.delete_group_success));
                                dismissPopup();
                                refreshGroups();
                                break;
                            case "2":
                                runSafely(() -> deleteGroup(group));
                                break;
                            case "0":
                                MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.delete_group_fail));
                                break;
                            // Unknown statuses change nothing on screen apart from hiding the
                            // progress bar.
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }

                hideProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getName(), "error volley when deleting group = " + error.toString());
                MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Connection failed");
                hideProgress();
            }
        };

        CookieStringRequest strReq = new CookieStringRequest(
                Request.Method.POST,
                urlDeleteGroup,
                params,
                deleteListener,
                errorListener
        );

        // Add to queue
        NetworkManager.getInstance(this).addToRequestQueue(strReq, "BaseGroupActivity");

        Logger.log("end send delete group method");
    }

    /**
     * Resets all request flags, so after the activity returns a new create or member load is
     * allowed even if an older request is still queued.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isCreatingGroup = false;
        isBusy = false;
        isFetchingMembers = false;
    }

    /**
     * Called after a successful create, edit, join or delete so the subclass can reload its group
     * list.
     */
    public abstract void refreshGroups();

    public abstract GroupStickyHeaderAdapter getGroupAdapter();

    /**
     * A null transformation method means the password is currently shown in plain text, so the tap
     * masks it; otherwise the tap reveals it.
     */
    private void togglePasswordVisibility(EditText textPassword, ImageView buttonTogglePassword) {

        if (textPassword.getTransformationMethod() == null) {
            hidePassword(textPassword, buttonTogglePassword);

        } else {
            showPassword(textPassword, buttonTogglePassword);
        }
    }

    /**
     * Tints the toggle darkred while the password is visible and keeps the cursor at the end of
     * the text.
     */
    private void showPassword(EditText textPassword, ImageView buttonTogglePassword) {
        buttonTogglePassword.setColorFilter(ContextCompat.getColor(this, R.color.darkred));
        textPassword.setTransformationMethod(null);
        textPassword.setSelection(textPassword.length());
    }

    /**
     * Removes the tint and masks the text again with PasswordTransformationMethod, keeping the
     * cursor at the end.
     */
    private void hidePassword(EditText textPassword, ImageView buttonTogglePassword) {
        buttonTogglePassword.setColorFilter(null);
        textPassword.setTransformationMethod(new PasswordTransformationMethod());
        textPassword.setSelection(textPassword.length());
    }

    /**
     * Appends the value as it is; for example, "abc" gives the share host followed by "/g/abc".
     */
    private String buildGroupUrl(String unencodedGroupUrl) {
        return "http://share.server.example/g/" + unencodedGroupUrl;
    }

    /**
     * Builds the deep link from the deep_link_url string plus the encoded group id, and a "/" plus
     * the encoded password when the password is not blank.
     */
    private String buildShareUrl(String groupId, String groupPassword) {
        // Base64.DEFAULT ends its output with a newline, which the trims below remove. For
        // example, id "12" becomes "MTI=\n", then "MTI=", before ReportTextEncoder runs.
        String groupIdBase64 = Base64.encodeToString(groupId.getBytes(), Base64.DEFAULT);
        String groupPasswordEncoded = Base64.encodeToString(groupPassword.getBytes(), Base64.DEFAULT);
        String groupIdHex = ReportTextEncoder.encode(groupIdBase64.trim());
        String groupPasswordHex = ReportTextEncoder.encode(groupPasswordEncoded.trim());

        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.deep_link_url));

        builder.append(groupIdHex);

        // A password made only of spaces adds no segment, so the link holds just the group id.
        if (!TextUtils.isEmpty(groupPassword.trim())) {
            // "/" before groupPassword
            builder.append("/");
            builder.append(groupPasswordHex);
        }

        return builder.toString();
    }

    /**
     * Formats the share text from the stored username, the title, an optional password line and
     * the deep link.
     */
    private String buildShareMessage(String title, String groupId, String groupPassword) {
        String password = "";

        // The password line appears only for a non-empty password, for example the password label
        // followed by ": ‘abc’" and a newline. An empty password leaves that slot as "".
        if (!TextUtils.isEmpty(groupPassword)) {
            password = getString(R.string.password) + ": ‘" + groupPassword + "’\n";
        }

        return getString(R.string.share_message_group_share_url_version,
                AppSettings.getUsername(this), // username
                title, // group title
                password, // password if there's any
                buildShareUrl(groupId, groupPassword)
        );
    }

    /**
     * Hands the finished message to the system share sheet, with the share string as its title.
     */
    public void shareGroup(final String title, final String groupId, final String groupPassword) {
        final String content = buildShareMessage(title, groupId, groupPassword);
        AndroidUtils.shareText(content, getString(R.string.share), this);
    }

    /**
     * Each time the activity resumes, devices on older Android versions lose the main dialog (see
     * dismissPopupOnOldSdk).
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissPopupOnOldSdk();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * On API 22 and lower, closes the main popup without animation on resume. dialogPopup keeps
     * its reference and editPopup is left alone.
     */
    private void dismissPopupOnOldSdk() {
        // Lollipop MR1 or lower version
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Nothing happens when no main dialog has been shown yet.
            if (dialogPopup != null) {
                dialogPopup.setAnimated(false);
                dialogPopup.dismiss();
            }
        }
    }

    /**
     * Opens a two-entry menu at the given view: position 0 opens the member invite dialog,
     * position 1 shares the group.
     */
    public void showGroupMenu(View view, final SettingsData group) {

        ListPopupWindow popup = new ListPopupWindow(this);

        List<Map<String, String>> menuItems = new ArrayList<>();
        Map<String, String> membersItem = new HashMap<>();
        membersItem.put("menu", getString(R.string.member_set));

        Map<String, String> shareItem = new HashMap<>();
        shareItem.put("menu", getString(R.string.share));

        menuItems.add(membersItem);
        menuItems.add(shareItem);
        SimpleAdapter adapter = new SimpleAdapter(this,
                menuItems,
                android.R.layout.simple_list_item_1,
                new String[]{"menu"},
                new int[]{android.R.id.text1});

        popup.setAnchorView(view);
        popup.setAdapter(adapter);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The menu is a third of the screen width; for example, a 1080-pixel-wide screen gives a
        // 360-pixel menu.
        popup.setContentWidth(metrics.widthPixels / 3);
        popup.setOnItemClickListener((parent, v, position, id) -> {
            // The positions follow the order in which the two items were added to menuItems.
            switch (position) {
                case 0:
                    showGroupMembers(group);

                    break;
                case 1:
                    shareGroup(group.getGroupName(), group.getGroupId(), group.getPassword());

                    break;
            }
            popup.dismiss();
        });

        popup.show();
    }

    /**
     * Opens the invite dialog in dialogPopup. It loads the members first, so that showInviteList
     * can leave existing members out, then loads the people who can be invited.
     */
    private void showGroupMembers(SettingsData group) {
        dialogView = getLayoutInflater().inflate(R.layout.dialog_group_member, null);

        dialogPopup = new AnimatedPopupWindow(this, dialogView, dialogView.findViewById(R.id.dialog_anchor_view));
        dialogPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);

        TextView txtDescription = dialogView.findViewById(R.id.txt_description);
        txtDescription.setText(getString(R.string.add_member_to_title, group.getGroupName()));

        // Tint loading circle
        int pbColor = ContextCompat.getColor(this, R.color.darkred);
        ProgressBar pbSend = dialogView.findViewById(R.id.progress_bar2);
        pbSend.getIndeterminateDrawable().setColorFilter(pbColor, PorterDuff.Mode.MULTIPLY);

        int filterColor = ContextCompat.getColor(this, R.color.main_accent_color);
        ((ImageView) dialogView.findViewById(R.id.iv_close_member_preview)).setColorFilter(filterColor);

        // Closes through dialogPopup.dismiss directly, so unlike dismissPopup it does not null
        // dialogPopup or clear currentGroup.
        dialogView.findViewById(R.id.dialog_left_button).setOnClickListener(v -> dialogPopup.dismiss());

        // Both outcomes go on to the invite list. After a failure members is empty, so nobody is
        // filtered out.
        MemberLoadCallback callback = new MemberLoadCallback() {
            @Override
            public void onSuccess() {
                loadInvitablePeople(group.getGroupId());
            }

            @Override
            public void onFailure() {
                loadInvitablePeople(group.getGroupId());
            }
        };

        // Any member request still pending from another dialog is cancelled by this call.
        loadMembers(group.getGroupId(), callback);

        this.setupMainDismiss();
    }

    /**
     * The request's callbacks are moved onto the UI thread with runOnUiThread before any toast or
     * view is touched.
     */
    private void loadInvitablePeople(final String groupId) {
        new GetOldPeoplePlusRequest().execute(this, new ApiCallback() {
            @Override
            public void onError(String cause) {
                runOnUiThread(() ->
                        MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, "Connection failed")
                );
            }

            @Override
            public void onResponse(BaseResponse response) {
                // The reply is cast to PeopleResponse, and its old_people list becomes the invite
                // list.
                runOnUiThread(() -> showInviteList(groupId, ((PeopleResponse) response).old_people));
            }
        });
    }

    /**
     * Full unfiltered invite list; the search filter always rebuilds its result from this list.
     */
    private ArrayList<PeopleData> invitePeople = new ArrayList<>();

    /**
     * Removes current members from the list, shows the rest with check boxes and a selected count,
     * and sends the chosen ids. A null list leaves the dialog as it is, with its spinner still
     * showing.
     */
    private void showInviteList(final String groupId, List<PeopleData> peoples) {

        if (peoples != null) {
            // Removes entries in place through the iterator, which avoids a
            // ConcurrentModificationException. contains compares entries with PeopleData's equals.
            ListIterator<PeopleData> i = peoples.listIterator();
            while (i.hasNext()) {
                if (members.contains(i.next())) {
                    i.remove();
                }
            }
            final PeopleGroupInviteAdapter adapter =
                    new PeopleGroupInviteAdapter(BaseStickyHeaderGroupActivity.this);

            // A copy, so the search filter always reads the full invite list.
            invitePeople = new ArrayList<>(peoples);
            adapter.setPeople(invitePeople);

            ListView memberList = dialogView.findViewById(R.id.member_list);
            memberList.setAdapter(adapter);

            TextView txtSelected = dialogView.findViewById(R.id.description2);
            // The count starts at zero and the selection listener rewrites it on every change.
            txtSelected.setText(getResources().getQuantityString(R.plurals.amount_person, 0, 0));

            // Each checkbox change re-reads the adapter's selected ids and updates the plural
            // text; for example, 2 selected gives the quantity form for 2.
            adapter.setSelectionListener(checked -> {
                int size = adapter.getSelectedIds().size();
                txtSelected.setText(getResources().getQuantityString(R.plurals.amount_person, size, size));
            });

            // Hides the spinner once the list is in place.
            dialogView.findViewById(R.id.progress_bar2).setVisibility(View.GONE);

            // Joins the selected ids with commas, for example {"7", "9"} becomes "7,9", in the
            // set's iteration order. With nothing selected no request is sent.
            dialogView.findViewById(R.id.dialog_send_button).setOnClickListener(v -> {
                Set<String> selectedIds = adapter.getSelectedIds();
                StringBuilder userIdString = new StringBuilder();
                for (String friendID : selectedIds) {
                    userIdString.append(friendID);
                    userIdString.append(",");
                }

                // Only remove the trailing comma if there's something that can be removed
                if (userIdString.length() > 0) {
                    // Drops the comma added after the last id.
                    userIdString.deleteCharAt(userIdString.length() - 1);
                }

                // Sends the ids and the group id; on success the dialog closes if it is still
                // showing, and on failure only a toast appears.
                if (userIdString.length() > 0) {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("user_ids", userIdString.toString());
                    requestParams.put("group_id", groupId);

                    new NotifyGroupInviteRequest().setParams(requestParams).execute(this, new ApiCallback() {
                        @Override
                        public void onError(String cause) {
                            MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.invite_users_failed));
                        }

                        @Override
                        public void onResponse(BaseResponse res) {
                            MessageUtils.showToast(BaseStickyHeaderGroupActivity.this, getString(R.string.invite_users_success));
                            // The dialog may have been closed while the invitation was on its way.
                            if (dialogPopup != null && dialogPopup.isShowing()) {
                                dialogPopup.dismiss();
                            }
                        }
                    });
                }
            });

            // The search here filters the invite list the same way populateGroupInfo filters
            // members.
            EditText editSearch = dialogView.findViewById(R.id.edit_search);
            ImageView clearSearch = dialogView.findViewById(R.id.clear_query);

            clearSearch.setOnClickListener(v -> editSearch.getText().clear());

            editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        clearSearch.setVisibility(View.VISIBLE);
                    }
                    // A case-insensitive substring test on each name, rebuilt from invitePeople on
                    // every keystroke.
                    ArrayList<PeopleData> temp = new ArrayList<>();
                    // Check records base on its name
                    for (int i = 0; i < invitePeople.size(); i++) {
                        String name = invitePeople.get(i).name;
                        if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                            temp.add(invitePeople.get(i));
                        }
                    }

                    ListView memberList = dialogView.findViewById(R.id.member_list);
                    PeopleGroupInviteAdapter listAdapter = (PeopleGroupInviteAdapter) memberList.getAdapter();
                    listAdapter.setPeople(temp);
                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s.length() == 0) {
                        clearSearch.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Result of loadMembers. Each load calls at most one of these methods. Neither runs when the
     * reply or its status is null, or when a status "1" reply carries no member list.
     */
    public interface MemberLoadCallback {
        void onSuccess();

        void onFailure();
    }
}
