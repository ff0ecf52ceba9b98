/*
 * Base activity that runs the group screens: a member-list dialog, a create or edit dialog with an
 * optional cropped image, a password join dialog, an invite dialog, and a share link or menu. Each
 * server action posts form parameters through the NetworkManager queue and reads a status code
 * from the JSON reply. "1" means success, "2" hands a retry of the same call to runSafely (reject
 * uses SessionManager.reauthenticate), and anything else is shown as a failure. The group, join
 * and invite dialogs share groupView and groupPopup, while the create or edit dialog uses
 * createView and createPopup. The cropped image in imageUri and the member list in members carry
 * data between steps, and subclasses supply refreshGroups and getGroupCache.
 */
package com.torlazo.zenbelor.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import com.torlazo.zenbelor.adapter.PeopleGroupInviteAdapter;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.network.response.GroupMemberResponse;
import com.torlazo.zenbelor.network.response.GroupResponse;
import com.torlazo.zenbelor.network.response.PeopleData;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import unnamed.AnimatedPopupWindow;
import unnamed.ApiCallback;
import unnamed.AndroidUtils;
import unnamed.AppSettings;
import android.support.v4.content.ContextCompat;
import unnamed.CookieStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.soundcloud.android.crop.Crop;
import unnamed.CustomPopupBuilder;
import unnamed.GroupListAdapter;
import com.android.volley.Response;
import unnamed.Logger;
import unnamed.JsonParser;
import unnamed.MessageUtils;
import unnamed.MimeTypeHelper;
import unnamed.MultipartRequest;
import unnamed.NetworkManager;
import unnamed.NotifyGroupInviteRequest;
import unnamed.ReportTextEncoder;
import unnamed.SelectedPeopleManager;
import unnamed.ServerResponseLogger;
import unnamed.SessionManager;

/**
 * Provides the toolkit to edit and manage groups, including CRUD of the groups.
 * Extend this class instead of {@link BaseActivity} if you need to manage groups.
 */
public abstract class BaseGroupActivity extends BaseActivity {

    /**
     * Popup for whichever of the group, join or invite dialogs was opened last, since all three
     * assign it; it is set to null by dismissGroupPopup.
     */
    protected AnimatedPopupWindow groupPopup;
    /**
     * Popup for the create or edit dialog; dismissCreatePopup sets it to null, so a second dismiss
     * does nothing.
     */
    protected AnimatedPopupWindow createPopup;
    /**
     * Inflated content of the current group, join or invite dialog; each show method replaces it
     * with a fresh layout.
     */
    protected View groupView;
    /**
     * Inflated content of the create or edit dialog; it stays set after dismissal, and
     * handleCropResult uses that to choose which image view to update.
     */
    protected View createView;
    /**
     * Guard that rejects a second createGroup while one request is pending; it is cleared in both
     * listeners, before a status "2" retry, and in onStop.
     */
    private boolean creating = false;
    /**
     * True while a member-list request is in flight; a new loadMembers call then cancels requests
     * tagged "getting member" before sending its own.
     */
    protected boolean loadingMembers = false;
    /**
     * File URI of the cropped group image, set by handleCropResult. When it is non-null,
     * createGroup sends a multipart upload instead of a plain form post. showCreateGroupDialog
     * resets it, and so does the end of every createGroup response.
     */
    private Uri imageUri;
    /**
     * Group shown by showGroupDialog; dismissGroupPopup sets it back to null.
     */
    private GroupData groupData;
    /**
     * Last member list from the server, replaced on success and cleared on any failure.
     * populateGroupDialog, the name filter and showInviteList all read it.
     */
    private LinkedList<PeopleData> members = new LinkedList<>();

    // Setup close button on group dialog
    protected void bindGroupViewClose() {
        // Expects the layout held in groupView to contain groupMemberClose; each show method calls
        // this only after inflating and showing its popup.
        groupView.findViewById(R.id.groupMemberClose).setOnClickListener(v -> dismissGroupPopup());
    }

    // Setup close button on create group dialog
    private void bindCreateViewClose() {
        // Runs after the create popup is shown, so the close id is looked up in the current
        // createView.
        createView.findViewById(R.id.groupMemberClose).setOnClickListener(v -> dismissCreatePopup());
    }

    /**
     * Hides the keyboard for the name field, then closes and forgets the create popup. createView
     * itself is left in place.
     */
    private void dismissCreatePopup() {
        AndroidUtils.hideKeyboard(this, createView.findViewById(R.id.groupName));
        if (createPopup != null) {
            createPopup.dismiss();
            createPopup = null;
        }
    }

    /**
     * Clears the group the dialog was showing before hiding the keyboard for the member search
     * field and closing the popup.
     */
    private void dismissGroupPopup() {
        groupData = null;
        AndroidUtils.hideKeyboard(this, groupView.findViewById(R.id.memberQuery));
        if (groupPopup != null) {
            groupPopup.dismiss();
            groupPopup = null;
        }
    }

    /**
     * If @groupId is not null then updates the information of that group. Otherwise,
     * creates a new group with the given information and password.
     *
     * @param overrideName   the group's name
     */
    protected void createGroup(final String groupId, String overrideName, String password, boolean saveMember, boolean saveGallery, boolean skipOptions) {
        // Rejects overlapping submissions with a toast instead of queueing them; the flag is set
        // before any request work starts.
        if (creating) {
            MessageUtils.showToast(this, getString(R.string.wait_create));
            return;
        } else {
            creating = true;
        }
        Logger.log("start create group method");
        showProgressCover();
        // A single endpoint serves both creating and editing; the presence of id_group tells the
        // two apart.
        String url = "https://photos.example/app/create_group";
        Logger.log("url create group is " + url);
        Map<String,String> params = new HashMap<>();
        // id_group is sent only when editing, so a null or empty groupId creates a new group.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("id_group", groupId);
        }
        String longitude = AppSettings.getLongitude(this);
        String latitude = AppSettings.getLatitude(this);
        // The name is trimmed before encoding, so callers may pass raw field text. The password is
        // encoded too, whereas the join calls send it unencoded.
        params.put("name", ReportTextEncoder.encode(overrideName.trim()));
        params.put("password", ReportTextEncoder.encode(password));
        params.put("long", longitude);
        params.put("lat", latitude);
        // When skipOptions is true, the members and generate_gallery flags are left out entirely.
        // showCreateGroupDialog passes groupId != null here, so edits omit them and new groups
        // send "0" for both.
        if (!skipOptions) {
            if (saveMember) {
                params.put("members", "1");
            } else params.put("members", "0");
            if (saveGallery) {
                params.put("generate_gallery", "1");
            } else params.put("generate_gallery", "0");
        }
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A null result or a null status code skips the switch and goes straight to
                    // the cleanup below.
                    BaseResponse result = JsonParser.parse(response, BaseResponse.class);
                    if ((result != null) && (result.getStatusCode() != null)) {
                        switch (result.getStatusCode()) {
                            // On success a server message wins over the local text. The local text
                            // differs for create (groupId null) and edit.
                            case "1":
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    if (groupId == null) {
                                        MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.success_private_list));
                                    } else {
                                        MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.group_is_changed));
                                    }
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                // An edit is launched from the group dialog, so both popups are
                                // closed; a create only closes the create popup.
                                if (groupId == null) {
                                    dismissCreatePopup();
                                } else {
                                    dismissGroupPopup();
                                    dismissCreatePopup();
                                }
                                // Subclass hook that reloads the group list so the new or changed
                                // group appears.
                                refreshGroups();
                                break;
                            // Failure with a message that starts with "group", ignoring case, is
                            // treated as a name problem. For example, "Group name exists" is shown
                            // in red under the name field instead of as a toast.
                            case "0":
                                TextView groupNameWarn = createView.findViewById(R.id.groupNameWarn);
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    if (groupId == null) {
                                        MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_private_list));
                                    } else {
                                        MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.group_cannot_changed));
                                    }
                                } else {
                                    if(result.getMessage().toLowerCase().startsWith("group")) {
                                        groupNameWarn.setText(result.getMessage());
                                        groupNameWarn.setVisibility(View.VISIBLE);
                                    } else {
                                        // Other failure messages are appended to the local
                                        // create-failed or edit-failed text in a toast.
                                        if (groupId == null) {
                                            MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_private_list) + result.getMessage());
                                        } else {
                                            MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.group_cannot_changed) + result.getMessage());
                                        }
                                    }
                                }
                                break;
                            // The guard is cleared first so the retried createGroup is not
                            // rejected as a duplicate submission.
                            case "2":
                                creating = false;
                                runSafely(() -> createGroup(groupId, overrideName, password, saveMember, saveGallery, skipOptions));
                                break;
                            default:
                                MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                                break;
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }
                // Runs after every parsed outcome, including a null result: it drops the picked
                // image, releases the guard and hides the progress cover.
                imageUri = null;
                creating = false;
                hideProgress();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the same cleanup as a response, so the form can be
                // submitted again.
                Log.e(getClass().getName(), "error volley = "+error.toString());
                MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
                imageUri = null;
                creating = false;
                hideProgress();
            }
        };
        // The crop destination comes from Uri.fromFile in startImageCrop, so getPath yields a real
        // cache file for the multipart body.
        if (imageUri != null) {
            MultipartRequest multipartRequest =
                    new MultipartRequest(url, errorListener, responseListener,
                            new File(imageUri.getPath()), MimeTypeHelper.getMimeType(imageUri, this), params);
            // Requests here are tagged "BaseGroupActivity", which lets them be cancelled together
            // by that tag.
            NetworkManager.getInstance(this).addToRequestQueue(multipartRequest, "BaseGroupActivity");
        } else {
            CookieStringRequest stringRequest =
                    new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
            NetworkManager.getInstance(this).addToRequestQueue(stringRequest, "BaseGroupActivity");
        }
        Logger.log("end create group method");
    }

    /**
     * Shows the full-screen progress overlay that the create, delete, join-by-link and invite
     * actions raise while their request runs.
     */
    protected void showProgressCover() {
        findViewById(R.id.progressCover2).setVisibility(View.VISIBLE);
    }

    /**
     * Hides that overlay; each of those requests calls this from both its success and its error
     * listener.
     */
    protected void hideProgress() {
        findViewById(R.id.progressCover2).setVisibility(View.GONE);
    }

    /*
     * Enable group image editor
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick from Crop.pickImage starts cropping. A crop result is handled whatever
        // its result code, so errors can be reported. The superclass still sees every result.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            startImageCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Crop output goes to the cache directory under a name built from the device id and the
     * current millisecond time, so repeated crops do not overwrite each other.
     */
    private void startImageCrop(Uri inputUri) {
        String filename = AndroidUtils.getDeviceId(this) + "-"
                + System.currentTimeMillis() + ".jpg";
        Uri dest = Uri.fromFile(new File(getCacheDir(), filename));
        // Forces a square crop capped at 150 by 150 pixels before upload.
        Crop.of(inputUri, dest)
                .asSquare()
                .withMaxSize(150, 150)
                .start(this);
    }

    /**
     * Stores the cropped file for the next createGroup and previews it.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            imageUri = Crop.getOutput(data);
            ImageView groupImage;
            // Prefers the create dialog's image view when createView exists, and otherwise uses
            // the group dialog's.
            if (createView != null) {
                groupImage = createView.findViewById(R.id.groupImage);
            } else {
                groupImage = groupView.findViewById(R.id.groupImage);
            }
            Glide.with(this)
                    .load(imageUri.toString())
                    .apply(imageOptions()).into(groupImage);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR carries the exception in the intent; a cancelled crop matches
            // neither branch and is ignored.
            MessageUtils.showToast(this, Crop.getError(data).getMessage());
        }
    }

    /**
     * Retrieves list of people in the group.
     */
    private void loadMembers(String groupId, MembersCallback callback) {
        // Cancels any member request still in flight, so only the newest caller's callback can
        // fire.
        if(loadingMembers) {
            NetworkManager.getInstance(this).cancelAll("getting member");
        }

        loadingMembers = true;
        String url = "http://photos.example/app/group_member_list";
        Map<String,String> params = new HashMap<>();
        // The only parameter is the group id; the reply's member list replaces the cached list
        // wholesale.
        params.put("group_id", groupId);

        Response.Listener<String> responseListener = (response) -> {
            try {
                GroupMemberResponse memberResponse = JsonParser.parse(response, GroupMemberResponse.class);
                if ((memberResponse != null) && (memberResponse.getStatusCode() != null)) {
                    switch (memberResponse.getStatusCode()) {
                        case "1":
                            // The list is replaced and then onMembersLoaded is called. A null
                            // member list leaves both untouched and calls neither callback.
                            // Exceptions thrown by the callback are swallowed here.
                            if (memberResponse.getMember() != null) {
                                try {
                                    this.members = memberResponse.getMember();
                                    callback.onMembersLoaded();
                                } catch (Exception ignored) {
                                }
                            }
                            break;
                        // The flag is reset first so the retried call does not cancel itself as a
                        // stale request.
                        case "2":
                            loadingMembers = false;
                            runSafely(() -> loadMembers(groupId, callback));
                            break;
                        // Any other status shows the server message or a fallback, then empties
                        // the list so no stale members from another group remain.
                        default:
                            if (TextUtils.isEmpty(memberResponse.getMessage())) {
                                MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.cannot_load_messages));
                            } else {
                                MessageUtils.showToast(BaseGroupActivity.this, memberResponse.getMessage());
                            }
                            members.clear();
                            callback.onMembersFailed();
                            break;
                    }
                }
            } catch (Exception e) {
                MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                ServerResponseLogger.logServerResponse(response);
                members.clear();
                callback.onMembersFailed();
            }
            // Reached after every parsed branch, marking the load as finished.
            loadingMembers = false;
        };
        // Network failure: the list is emptied and the caller is told, just as for a bad status.
        Response.ErrorListener errorListener = (error) -> {
            MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
            loadingMembers = false;
            members.clear();
            callback.onMembersFailed();
        };
        CookieStringRequest request =
                new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
        NetworkManager.getInstance(this).addToRequestQueue(request, "getting member");
    }

    /*
     * Group popup dialog section implementation
     * */
    public void showGroupDialog(GroupData group) {
        // Stores the group and inflates a fresh dialog, which shows a loading overlay until the
        // member request finishes.
        groupData = group;
        groupView = getLayoutInflater().inflate(R.layout.dialog_group, null);
        // Show loading state
        ProgressBar bar = groupView.findViewById(R.id.progressBarGroupDialog);
        // Tints the spinner with the accent colour; SRC_IN replaces the drawable's colour instead
        // of blending it.
        bar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        View loadingOverlay = groupView.findViewById(R.id.group_dialog_loading_overlay);
        loadingOverlay.setVisibility(View.VISIBLE);
        // The member list and owner buttons stay hidden until populateGroupDialog runs. INVISIBLE
        // keeps the button space so the layout does not shift.
        groupView.findViewById(R.id.memberList).setVisibility(View.GONE);
        groupView.findViewById(R.id.leaveGroupButton).setVisibility(View.INVISIBLE);
        groupView.findViewById(R.id.editGroupButton).setVisibility(View.INVISIBLE);
        // The server sends the web-gallery flag as the string "1"; any other value means there is
        // no gallery.
        boolean hasGallery = groupData.has_web_gallery.equals("1");
        // Placeholder count of zero while loading; populateGroupDialog overwrites it with the real
        // member count.
        String memberCount = getResources().getQuantityString(R.plurals.member_count, 0, 0);
        if(hasGallery) {
            String totalText = getString(R.string.private_gallery) + ", " + memberCount;
            ((TextView) groupView.findViewById(R.id.groupMemberSum)).setText(totalText);
        } else {
            ((TextView) groupView.findViewById(R.id.groupMemberSum)).setText(memberCount);
        }

        if(hasGallery) {
            final TextView webGalleryUrlTitle = groupView.findViewById(R.id.webGalleryUrlLabel);
            webGalleryUrlTitle.setText(getString(R.string.private_gallery));

            // The public gallery address is built from the group's g_enc value and offered for
            // copying.
            final String url = buildGroupUrl(groupData.g_enc);
            final TextView webGalleryUrlText = groupView.findViewById(R.id.webGalleryUrl);
            webGalleryUrlText.setText(url);
            View copyButton = groupView.findViewById(R.id.copyGroupUrl);
            // Clipboard failures are caught and shown as a toast, so the dialog stays open.
            copyButton.setOnClickListener((v) -> {
                try {
                    AndroidUtils.copyToClipboard(this, url);
                    MessageUtils.showToast(this, getString(R.string.copied_to_clipboard));
                } catch (Exception e) {
                    MessageUtils.showToast(this, getString(R.string.copy_to_clipboard_failure));
                }
            });
            groupView.findViewById(R.id.group_web_gallery).setVisibility(View.VISIBLE);
        } else {
            groupView.findViewById(R.id.group_web_gallery).setVisibility(View.GONE);
        }

        ImageView searchIcon = groupView.findViewById(R.id.searchIcon);
        searchIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorGray));

        // Setup callbacks
        groupView.findViewById(R.id.groupDialogClose).setOnClickListener((v) ->
                dismissGroupPopup());

        // The backdrop view passed in belongs to the same layout and is used by
        // AnimatedPopupWindow alongside the content.
        groupPopup = new AnimatedPopupWindow(this, groupView, groupView.findViewById(R.id.layoutBackDropDialog));
        groupPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        groupPopup.showAtLocation(groupView, Gravity.CENTER, 0, 0);

        bindGroupViewClose();

        // Load members
        loadMembers(groupData.id, new MembersCallback() {
            @Override
            public void onMembersLoaded() {
                populateGroupDialog(group);
                groupView.findViewById(R.id.group_dialog_loading_overlay).setVisibility(View.GONE);
            }

            @Override
            public void onMembersFailed() {
                // Hide loading overlay even when load fails
                groupView.findViewById(R.id.group_dialog_loading_overlay).setVisibility(View.GONE);
                // Error message already shown by loadMembers method
            }
        });
    }

    /**
     * Fills the group dialog from members once loading has succeeded.
     */
    public void populateGroupDialog(GroupData group) {
        groupView.findViewById(R.id.memberList).setVisibility(View.VISIBLE);

        // Setup group-options buttons. Current user can only manage the group if they created it
        if(group.is_owner.equals("1")) {
            View deleteGroupButton = groupView.findViewById(R.id.leaveGroupButton);
            // The leaveGroupButton view acts as delete for owners and asks for confirmation first.
            deleteGroupButton.setOnClickListener((v) -> {
                confirmDeleteGroup(group);
            });
            deleteGroupButton.setVisibility(View.VISIBLE);

            View editGroupButton = groupView.findViewById(R.id.editGroupButton);
            // Opens the create dialog with the group id, which turns its submit into an edit of
            // this group.
            editGroupButton.setOnClickListener((v) -> {
                showCreateGroupDialog(group.id, group.group_name, group.image_url);
            });
            editGroupButton.setVisibility(View.VISIBLE);

        } else {
            groupView.findViewById(R.id.leaveGroupButton).setVisibility(View.INVISIBLE);
            groupView.findViewById(R.id.editGroupButton).setVisibility(View.INVISIBLE);
        }

        // Show how many people are in the list
        int totalPeople = members.size();
        boolean hasWebGallery = group.has_web_gallery.equals("1");

        String memberCount = getResources().getQuantityString(R.plurals.member_count, totalPeople, totalPeople);
        String peopleCountText;
        if(hasWebGallery) {
            peopleCountText = getString(R.string.private_gallery) + ", " + memberCount;
        } else {
            peopleCountText = memberCount;
        }
        ((TextView) groupView.findViewById(R.id.groupMemberSum)).setText(peopleCountText);

        // Set up list filtering
        final EditText groupName = groupView.findViewById(R.id.memberQuery);
        final ImageView clearText = groupView.findViewById(R.id.clear_text);

        clearText.setOnClickListener((v) -> groupName.getText().clear());
        // Live filter: on each change it rebuilds the adapter items from the full members list, so
        // deleting characters widens the results again.
        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears as soon as there is text; afterTextChanged hides it
                // once the field is empty.
                if (s.length() > 0) {
                    clearText.setVisibility(View.VISIBLE);
                }
                // Case-insensitive substring match on the name. For example, the query "an" keeps
                // "Ann" and "Dan" but drops "Bob".
                LinkedList<PeopleData> filtered = new LinkedList<>();
                for (int i = 0; i < members.size(); i++) {
                    String text = members.get(i).name.toLowerCase();
                    if (text.contains(s.toString().toLowerCase())) {
                        filtered.add(members.get(i));
                    }
                }
                // The adapter is set further down, before any typing can happen, so this cast
                // finds the GroupMemberAdapter.
                GroupMemberAdapter adapter = (GroupMemberAdapter) ((ListView)
                        groupView.findViewById(R.id.memberList)).getAdapter();
                adapter.setItems(filtered);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearText.setVisibility(View.GONE);
                }
            }
        });

        // Set up the group list!
        ListView memberList = groupView.findViewById(R.id.memberList);
        // The adapter is given the members list itself; the filter later swaps in new filtered
        // lists.
        GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(this, memberList);
        groupMemberAdapter.setItems(members);
        memberList.setAdapter(groupMemberAdapter);
    }

    /*
     * Create group popup dialog section implementation
     * */
    public void showCreateGroupDialog(final String groupId, String overrideName, String groupPhotoUrl) {
        // Clears any image cropped for an earlier dialog, so it is not uploaded with this one.
        imageUri = null;
        createView = getLayoutInflater().inflate(R.layout.dialog_create_group, null);
        // The anchor view in this layout is hidden for this dialog.
        createView.findViewById(R.id.dialog_anchor_view).setVisibility(View.GONE);
        // Set up close button
        createView.findViewById(R.id.createGroupClose).setOnClickListener(v -> dismissCreatePopup());
        // Set up create btn
        final EditText groupName = createView.findViewById(R.id.groupName);

        // Validates both fields on every press, showing each warning or hiding it again, then
        // submits only if both pass.
        createView.findViewById(R.id.createGroupButton).setOnClickListener(v -> {
                boolean error = false;
                TextView groupNameWarn = createView.findViewById(R.id.groupNameWarn);
                TextView groupPassWarn = createView.findViewById(R.id.groupPassWarn);
                // A name that is empty after trimming is rejected. INVISIBLE rather than GONE
                // keeps the warning's space reserved.
                if (groupName.getText().toString().trim().isEmpty()) {
                    Logger.log("group name is empty");
                    groupNameWarn.setText(getString(R.string.warn_grouop_name));
                    groupNameWarn.setVisibility(View.VISIBLE);
                    error = true;
                } else {
                    groupNameWarn.setVisibility(View.INVISIBLE);
                }
                // Validate the password
                String password = ((EditText) createView.findViewById(R.id.groupPass)).getText().toString();
                // The password is optional, but if given it needs at least three characters. For
                // example, "" and "abc" pass while "ab" fails.
                if (password.length() > 0 && password.length() < 3) {
                    Logger.log("group password less than 3");
                    groupPassWarn.setVisibility(View.VISIBLE);
                    error = true;
                } else {
                    groupPassWarn.setVisibility(View.INVISIBLE);
                }

                if (!error) {
                    String name = groupName.getText().toString();
                    String groupPass = ((EditText) createView.findViewById(R.id.groupPass)).getText().toString();
                    // The name goes in untrimmed because createGroup trims it. The options are
                    // sent as "0" for a new group and left out for an edit, since skipOptions
                    // equals groupId != null.
                    createGroup(groupId, name, groupPass, false, false, groupId != null);
                }
        });

        // Set up the image picker! If we have an existing picture, show that instead
        final ImageView groupImage = createView.findViewById(R.id.groupImage);
        // Tapping the image starts the pick, then crop, then preview chain through
        // onActivityResult.
        groupImage.setOnClickListener(v -> Crop.pickImage(BaseGroupActivity.this));

        // Shows the existing group picture. A null URL for a new group shows the avatar fallback
        // from imageOptions.
        Glide.with(this)
                .load(groupPhotoUrl)
                .apply(imageOptions())
                .into(groupImage);

        // Setup password visibility toggle
        final ImageView viewIc = createView.findViewById(R.id.ic_view);
        viewIc.setOnClickListener(v -> togglePasswordVisibility(createView));
        // Unlike the group dialog, this popup is not animated.
        createPopup = new AnimatedPopupWindow(this, createView, createView.findViewById(R.id.layoutBackDropDialog));
        createPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        createPopup.setAnimated(false);
        createPopup.showAtLocation(createView, Gravity.CENTER, 0, 0);

        bindCreateViewClose();
        // Input type and the initial name are applied after the popup is shown. For an edit the
        // current name is pre-filled, and for a create the value passed in is used.
        groupName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        groupName.setText(overrideName);
    }

    /**
     * Shared Glide options for group pictures: corners rounded by 5 dp converted to pixels, with
     * the same avatar drawable for placeholder, error and null URL.
     */
    private RequestOptions imageOptions() {
        RoundedCorners transformation =
                new RoundedCorners((int) AndroidUtils.dpToPx(BaseGroupActivity.this, 5.0F));
        return new RequestOptions()
                .transform(transformation)
                .placeholder(R.drawable.avatar02).error(R.drawable.avatar02).fallback(R.drawable.avatar02);
    }

    /**
     * Quotes the group name with a leading space for the message resource. On confirm it starts
     * the delete and then closes the prompt quietly.
     */
    public void confirmDeleteGroup(final GroupData groupData) {
        final String boldTitle = " \""+groupData.group_name+"\"";
        final CustomPopupBuilder builder = new CustomPopupBuilder(this);
        builder.setMessage(getString(R.string.delete_group_confirm, boldTitle))
                .setPositiveListener(v -> {
                    deleteGroup(groupData);
                    builder.dismissSilently();
                })
                .setAnimated(false)
                .show();
    }

    /*
     * Join group popup dialog section implementation
     * */
    public void showJoinGroupDialog(final GroupData group) {
        // Reuses groupView and groupPopup, so opening this replaces any group dialog reference
        // held there.
        groupView = getLayoutInflater().inflate(R.layout.dialog_join_group_password, null);
        groupView.findViewById(R.id.createGroupClose).setOnClickListener(v -> dismissGroupPopup());
        groupView.findViewById(R.id.createGroupButton).setOnClickListener(v -> {
            String groupPass = ((EditText) groupView.findViewById(R.id.groupPass)).getText().toString();
            // A blank password is rejected. Otherwise the join request is sent and the dialog
            // closes at once without waiting for the reply.
            if(groupPass.trim().isEmpty()) {
                MessageUtils.showToast(this, getString(R.string.type_password_for_group));
            } else {
                sendJoinGroup(group, groupPass);
                dismissGroupPopup();
            }
        });
        // The eye icon toggles the password field in this dialog's own view.
        final ImageView viewIc = groupView.findViewById(R.id.ic_view);
        viewIc.setOnClickListener(v -> togglePasswordVisibility(groupView));
        groupPopup = new AnimatedPopupWindow(this, groupView, groupView.findViewById(R.id.layoutBackDropDialog));
        groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        groupPopup.showAtLocation(groupView, Gravity.CENTER, 0, 0);

        bindGroupViewClose();
    }

    /**
     * Joins a listed group with its password. No progress cover is shown, and the result is
     * reported only by toast.
     */
    public void sendJoinGroup(final GroupData group, final String password) {
        Logger.log("start send join group method");
        String url = "https://photos.example/app/join_group";
        Logger.log("url send join group is " + url);
        Map<String,String> params = new HashMap<>();
        params.put("group_id", group.id);
        // The password is sent as typed (not encoded) and left out when empty.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GroupResponse result = JsonParser.parse(response, GroupResponse.class);
                    if ((result != null) && (result.getStatusCode() != null)) {
                        switch (result.getStatusCode()) {
                            case "1":
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.success_join));
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                break;
                            // Status "2" retries the same join with the same password through
                            // runSafely.
                            case "2":
                                runSafely(() -> sendJoinGroup(group, password));
                                break;
                            default:
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_join));
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                break;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.log(e, "the index of group item that should be modified is wrong");
                } catch (Exception e) {
                    MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getName(), "error volley when joining group = "+error.toString());
                MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
            }
        };
        CookieStringRequest stringRequest =
                new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
        // Tagged with the activity object instead of the "BaseGroupActivity" string used by the
        // other requests.
        NetworkManager.getInstance(this).addToRequestQueue(stringRequest, this);
        Logger.log("end send join group method");
    }

    /**
     * Handles an opened share link, but only for ACTION_VIEW intents; other actions fall through
     * with nothing done.
     */
    protected void checkShareGroupLink(Intent actionIntent) {
        Logger.log("masuk ke check share group link");
        if(Intent.ACTION_VIEW.equals(actionIntent.getAction())) {
            // An empty auth token means the user is not logged in, so the activity shows a prompt
            // and closes itself.
            if (!AppSettings.getInternalAuthToken(this).isEmpty()) {
                Logger.log("masuk ke action view");
                Uri uri = actionIntent.getData();
                // The link has the form base/id/password: the second path segment is the Base64
                // group id and an optional third segment is the Base64 password, mirroring
                // buildGroupLink.
                List<String> path = uri.getPathSegments();
                String id = "";
                // With fewer than two segments the id stays empty, and decoding it yields an empty
                // group id.
                if (path.size() > 1) {
                    Logger.log("segment size > 1");
                    id = path.get(1);
                }
                String ps = "";
                if (path.size() == 3) {
                    Logger.log("segment size == 3");
                    ps = path.get(2);
                }
                // Both segments are Base64-decoded into UTF-8 strings. A missing password segment
                // becomes "" and is then left out of the request.
                String groupId = new String(Base64.decode(id, Base64.DEFAULT), Charset.forName("UTF-8"));
                String password = (!TextUtils.isEmpty(ps)) ? new String(Base64.decode(ps, Base64.DEFAULT), Charset.forName("UTF-8")) : "";
                forceJoinGroup(groupId, password);
            } else {
                MessageUtils.showToast(this, getString(R.string.login_and_install_app));
                finish();
            }
        }
    }

    /**
     * Carries out notification actions delivered in the intent: invite accept or reject, or
     * opening the notification screen.
     */
    protected void handleIntentAction(Intent intent) {
        // Handle actions delivered with the intent
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                // Invite actions read the invite token and the group name from the extras.
                case "accept_group_invitation": {
                    acceptGroupInvite(intent.getStringExtra("invite_token"),
                            intent.getStringExtra("group_name"));
                    break;
                }
                case "reject_group_invitation": {
                    rejectGroupInvite(intent.getStringExtra("invite_token"),
                            intent.getStringExtra("group_name"));
                    break;
                }
                // Forwards the comment notification id to NotificationActivity under the same
                // action name.
                case "notificationsComment": {
                    Intent notificationIntent = new Intent(BaseGroupActivity.this, NotificationActivity.class);
                    notificationIntent.setAction("notificationsComment");
                    notificationIntent.putExtra("notificationId", intent.getStringExtra("notificationId"));
                    startActivity(notificationIntent);
                    break;
                }
                case "show.notification.activity": {
                    Intent showIntent = new Intent(BaseGroupActivity.this, NotificationActivity.class);
                    startActivity(showIntent);
                    break;
                }
            }
            // Clear the handled action
            intent.setAction(null);
        }
    }

    /**
     * Accepts an invitation by its token, with the progress cover shown until the reply arrives.
     */
    public void acceptGroupInvite(String token, String groupName) {
        showProgressCover();
        String url = "http://photos.example/app/accept_group_invite";
        Map<String, String> params = new HashMap<>();
        params.put("invite_token", token);

        Response.Listener<String> responseListener = (response) -> {
            try {
                BaseResponse result = JsonParser.parse(response, BaseResponse.class);
                if ((result != null) && (result.getStatusCode() != null)) {
                    switch (result.getStatusCode()) {
                        case "1": {
                            MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.success_join));
                            // The invitation notification's id is derived from the token, so the
                            // token alone is enough to remove it.
                            cancelNotification(token);
                            // Only MainActivity has an invitation list, so other subclasses skip
                            // the refresh.
                            if(this instanceof MainActivity) {
                                ((MainActivity) this).refreshInvitations();
                            }
                            break;
                        }
                        // Retries the accept through runSafely; the progress cover stays up until
                        // the retried call finishes.
                        case "2": {
                            runSafely(() -> acceptGroupInvite(token, groupName));
                            break;
                        }
                        default: {
                            MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_join));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                ServerResponseLogger.logServerResponse(response);
            }
            hideProgress();
        };
        Response.ErrorListener errorListener = (error) -> {
            MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
            hideProgress();
        };
        CookieStringRequest stringRequest =
                new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
        NetworkManager.getInstance(this).addToRequestQueue(stringRequest, "BaseGroupActivity");
    }

    /**
     * Declines an invitation. On success it shows the group name in the confirmation and clears
     * the same notification as accept does.
     */
    public void rejectGroupInvite(String token, String groupName) {
        showProgressCover();
        String url = "http://photos.example/app/reject_group_invite";
        Map<String, String> params = new HashMap<>();
        params.put("invite_token", token);

        Response.Listener<String> responseListener = (response) -> {
            try {
                BaseResponse result = JsonParser.parse(response, BaseResponse.class);
                if ((result != null) && (result.getStatusCode() != null)) {
                    switch (result.getStatusCode()) {
                        case "1": {
                            MessageUtils.showToast(BaseGroupActivity.this,
                                    getString(R.string.delete_invitation_notification, groupName));
                            cancelNotification(token);
                            if(this instanceof MainActivity) {
                                ((MainActivity) this).refreshInvitations();
                            }
                            break;
                        }
                        // Unlike the other calls, status "2" goes through
                        // SessionManager.reauthenticate before repeating the reject.
                        case "2": {
                            SessionManager.reauthenticate(this, () ->
                                    rejectGroupInvite(token, groupName));
                            break;
                        }
                        default: {
                            MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_join_exception));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                ServerResponseLogger.logServerResponse(response);
            }
            hideProgress();
        };
        Response.ErrorListener errorListener = (error) -> {
            MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
            hideProgress();
        };
        CookieStringRequest stringRequest =
                new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
        NetworkManager.getInstance(this).addToRequestQueue(stringRequest, "BaseGroupActivity");
    }

    /**
     * Cancels the notification whose id is AndroidUtils.hashString of the invite key; the code
     * that posts it must use the same hash.
     */
    public void cancelNotification(String inviteKey) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(AndroidUtils.hashString(inviteKey));
    }

    /**
     * Joins by group id and optional password, as decoded from a share link, with a progress cover
     * and a group list refresh on success.
     */
    public void forceJoinGroup(String groupId, String password) {
        Logger.log("start send force join group method");
        showProgressCover();
        String url = "https://photos.example/app/force_join_group";
        Logger.log("url send force join group is " + url);
        Map<String,String> params = new HashMap<>();
        params.put("group_id", groupId);
        if(!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GroupResponse result = JsonParser.parse(response, GroupResponse.class);
                    if ((result != null) && (result.getStatusCode() != null)) {
                        switch (result.getStatusCode()) {
                            case "1":
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.success_join));
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                // Refreshes the group list so the newly joined group shows up.
                                refreshGroups();
                                break;
                            case "2":
                                // Retries with the same id and password through runSafely.
                                runSafely(() -> forceJoinGroup(groupId, password));
                                break;
                            default:
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_join));
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }
                hideProgress();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getName(), "error volley when force joining group = "+error.toString());
                MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
                hideProgress();
            }
        };
        CookieStringRequest stringRequest =
                new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
        NetworkManager.getInstance(this).addToRequestQueue(stringRequest, "BaseGroupActivity");
        Logger.log("end send force join group method");
    }

    /**
     * Optimistic delete: the group is removed from the cached list before the request is sent.
     */
    public void deleteGroup(final GroupData group) {
        Logger.log("start delete group method");
        showProgressCover();
        getGroupCache().removeGroup(group);
        String url = "http://photos.example/app/delete_group";
        Logger.log("url delete group is " + url);
        Map<String, String> params = new HashMap<>();
        params.put("group_id", group.id);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GroupResponse result = JsonParser.parse(response, GroupResponse.class);
                    if ((result != null) && (result.getStatusCode() != null)) {
                        switch (result.getStatusCode()) {
                            case "1":
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.success_delete_group));
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                // On success the group dialog that offered the delete is closed
                                // and its stored group is cleared.
                                dismissGroupPopup();
                                break;
                            case "2":
                                runSafely(() -> deleteGroup(group));
                                break;
                            // On status "0" the server refused, so the group is put back into the
                            // cache.
                            case "0":
                                if (TextUtils.isEmpty(result.getMessage())) {
                                    MessageUtils.showToast(BaseGroupActivity.this, getString(R.string.failed_delete_group));
                                } else {
                                    MessageUtils.showToast(BaseGroupActivity.this, result.getMessage());
                                }
                                getGroupCache().addGroup(group);
                                break;
                        }
                    }
                } catch (Exception e) {
                    MessageUtils.showToast(BaseGroupActivity.this, "Invalid server response");
                    ServerResponseLogger.logServerResponse(response);
                }
                hideProgress();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getClass().getName(), "error volley when deleting group = "+error.toString());
                MessageUtils.showToast(BaseGroupActivity.this, "Connection failed");
                // On a network failure the group is also restored, so the list matches the server
                // again.
                getGroupCache().addGroup(group);
                hideProgress();
            }
        };
        CookieStringRequest stringRequest =
                new CookieStringRequest(Request.Method.POST, url, params, responseListener, errorListener);
        NetworkManager.getInstance(this).addToRequestQueue(stringRequest, "BaseGroupActivity");
        Logger.log("end send delete group method");
    }

    /**
     * Subclass hook that reloads the groups after a create, edit or forced join.
     */
    public abstract void refreshGroups();

    /**
     * Subclass-owned adapter, which deleteGroup edits directly for the optimistic remove and
     * restore.
     */
    public abstract GroupListAdapter getGroupCache();

    /**
     * Resets the in-flight flags when the activity stops, so replies that never arrive do not
     * block later actions.
     */
    @Override
    protected void onStop() {
        super.onStop();
        creating = false;
        loadingFlag = false;
        loadingMembers = false;
    }

    protected boolean loadingFlag = false;

    /**
     * A null transformation means the password is currently shown, so this hides it; otherwise it
     * shows it.
     */
    private void togglePasswordVisibility(View dialog) {
        EditText password = dialog.findViewById(R.id.groupPass);
        if (password.getTransformationMethod() == null) {
            hidePassword(dialog);
        } else {
            showPassword(dialog);
        }
    }

    /**
     * Tints the eye icon with the primary colour and removes masking. Moving the cursor to the end
     * keeps it from jumping to the start.
     */
    private void showPassword(View dialog) {
        ImageView viewIc = dialog.findViewById(R.id.ic_view);
        viewIc.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        EditText passwordField = dialog.findViewById(R.id.groupPass);
        passwordField.setTransformationMethod(null);
        passwordField.setSelection(passwordField.length());
    }

    /**
     * Clears the icon tint and restores dot masking, again keeping the cursor at the end.
     */
    private void hidePassword(View dialog) {
        ImageView viewIc = dialog.findViewById(R.id.ic_view);
        viewIc.setColorFilter(null);
        EditText passwordField = dialog.findViewById(R.id.groupPass);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setSelection(passwordField.length());
    }

    /**
     * Public web-gallery address for a group, built from its g_enc value.
     */
    private String buildGroupUrl(String g_enc) {
        return "http://group.photos.example/g/" + g_enc;
    }

    /**
     * Builds a share link that checkShareGroupLink can parse. Base64.DEFAULT adds a trailing
     * newline, so each part is trimmed before ReportTextEncoder. For example, id "42" encodes to
     * "NDI=" after trimming.
     */
    private String buildGroupLink(String groupId, String groupPassword) {
        String id_enc = Base64.encodeToString(groupId.getBytes(), Base64.DEFAULT);
        String ps_enc = Base64.encodeToString(groupPassword.getBytes(), Base64.DEFAULT);
        id_enc = ReportTextEncoder.encode(id_enc.trim());
        ps_enc = ReportTextEncoder.encode(ps_enc.trim());
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.share_group_base_url));
        builder.append(id_enc);
        // The password segment is appended only for a non-blank password, which gives the
        // two-segment form of the link.
        if(!TextUtils.isEmpty(groupPassword.trim())) {
            builder.append("/");
            builder.append(ps_enc);
        }

        return builder.toString();
    }

    /**
     * Shares the password as a separate quoted line ending in a newline, or as an empty string
     * when there is none. The share_group_text resource then receives the username, group name,
     * password part and link.
     */
    private String buildShareMessage(String groupName, String groupId, String groupPassword) {
        String passwordPart = "";
        if (!TextUtils.isEmpty(groupPassword)) {
            passwordPart = getString(R.string.share_group_text_password) + ": \u2018" + groupPassword + "\u2019\n";
        }
        String link = buildGroupLink(groupId, groupPassword);
        return getString(R.string.share_group_text, AppSettings.getUsername(this),
                groupName, passwordPart, link);
    }

    /**
     * Builds the invitation text and hands it to the share helper with the invite title.
     */
    public void shareGroup(String groupName, String groupId, String groupPassword) {
        String message = buildShareMessage(groupName, groupId, groupPassword);
        AndroidUtils.shareText(message, getString(R.string.invite), this);
    }

    /**
     * Dismisses the group popup when resuming on older devices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissPopupIfLegacy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * On API 22 (Lollipop MR1) and below, an open group popup is closed without animation each
     * time the activity resumes; the field keeps its reference.
     */
    private void dismissPopupIfLegacy() {
        // On older API levels, dismiss the popup without animation
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && groupPopup != null) {
            groupPopup.setAnimated(false);
            groupPopup.dismiss();
        }
    }

    /**
     * Shows a two-item popup menu anchored to the tapped view: invite first, share second.
     */
    public void showGroupMenu(View v, final GroupData group) {
        final ListPopupWindow menu = new ListPopupWindow(this);
        List<HashMap<String,String>> menuItems = new ArrayList<>();
        HashMap<String,String> inviteItem = new HashMap<>();
        inviteItem.put("menu", getString(R.string.invite));
        HashMap<String,String> shareItem = new HashMap<>();
        shareItem.put("menu", getString(R.string.sharetitle));
        menuItems.add(inviteItem);
        menuItems.add(shareItem);
        SimpleAdapter listAdapter = new SimpleAdapter(this, menuItems, android.R.layout.simple_list_item_1,
                new String[]{"menu"}, new int[]{android.R.id.text1});
        // anchor the listPopupWindow to the button
        menu.setAnchorView(v);
        menu.setAdapter(listAdapter);
        // a third of the screen width
        DisplayMetrics metrics = new DisplayMetrics();
        BaseGroupActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The menu is a third of the screen width; for example, 1080 pixels wide gives 360.
        menu.setContentWidth(metrics.widthPixels / 3);

        // The item position selects the action (0 invites, 1 shares with the group's stored
        // password), and the menu closes after either.
        menu.setOnItemClickListener((parent, itemView, position, id) -> {
            switch (position) {
                case 0:
                    showInviteDialog(group);
                    break;
                case 1:
                    shareGroup(group.group_name, group.id, group.password);
                    break;
            }
            menu.dismiss();
        });

        // show the list view popup window
        menu.show();
    }

    /**
     * Reuses groupView and groupPopup for the invite dialog, then loads the members so existing
     * members can be left out of the candidates.
     */
    private void showInviteDialog(GroupData group) {
        groupView = getLayoutInflater().inflate(R.layout.dialog_invite_people, null);
        groupPopup = new AnimatedPopupWindow(this, groupView, groupView.findViewById(R.id.layoutBackDropDialog));
        groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        groupPopup.showAtLocation(groupView, Gravity.CENTER, 0, 0);
        TextView nameData = groupView.findViewById(R.id.inviteGroupName);
        nameData.setText(getString(R.string.invite_hint, group.group_name));
        ProgressBar bar = groupView.findViewById(R.id.progressBarDialogInvite);
        bar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // The close button dismisses the popup directly, without clearing the groupPopup field.
        groupView.findViewById(R.id.createGroupClose).setOnClickListener(v -> groupPopup.dismiss());
        // The invite list is shown on both outcomes; after a failure members is empty, so no
        // candidate is filtered out.
        loadMembers(group.id, new MembersCallback() {
            @Override
            public void onMembersLoaded() {
                showInviteList(group.id);
            }

            @Override
            public void onMembersFailed() {
                showInviteList(group.id);
            }
        });
        bindGroupViewClose();
    }

    /**
     * Builds invite candidates from the selected people, dropping anyone found in members, which
     * relies on PeopleData equality.
     */
    private void showInviteList(String groupId) {
        List<PeopleData> selectedPeople = SelectedPeopleManager.getSelectedPeople();
        // Removal goes through the iterator so the list can be changed while looping; it acts on
        // the list returned by getSelectedPeople.
        for (ListIterator<PeopleData> iter = selectedPeople.listIterator(); iter.hasNext();) {
            if (members.contains(iter.next())) {
                iter.remove();
            }
        }
        PeopleGroupInviteAdapter adapter = new PeopleGroupInviteAdapter(this);
        // The adapter gets its own copy of the filtered candidates.
        adapter.setPeople(new ArrayList<>(selectedPeople));
        ListView list = groupView.findViewById(R.id.memberList);
        list.setAdapter(adapter);
        groupView.findViewById(R.id.progressBarDialogInvite).setVisibility(View.GONE);
        groupView.findViewById(R.id.btnDone).setOnClickListener(view -> {
            Set<String> ids = adapter.getSelectedIds();
            // Joins the chosen ids with commas and drops the trailing comma. For example, ids 7
            // and 9 give "7,9"; order follows the set's iteration.
            StringBuilder buffer = new StringBuilder();
            for (String id: ids) {
                buffer.append(id);
                buffer.append(",");
            }
            if(buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            // With nothing selected the buffer is empty, so no request is sent and the dialog
            // stays open.
            if(buffer.length() > 0) {
                Map<String, String> params = new HashMap<>();
                params.put("user_ids", buffer.toString());
                params.put("group_id", groupId);
                new NotifyGroupInviteRequest()
                        .setParams(params)
                        .execute(this, new ApiCallback() {
                            @Override
                            public void onError(String error) {
                                MessageUtils.showToast(BaseGroupActivity.this,
                                        getString(R.string.error_send_invite));
                            }

                            @Override
                            public void onResponse(BaseResponse response) {
                                MessageUtils.showToast(BaseGroupActivity.this,
                                        getString(R.string.success_send_invite));
                                // The dialog is closed only after the invitations were sent; on
                                // error it stays open with a toast.
                                groupPopup.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Completion hooks for loadMembers: onMembersLoaded runs after members has been replaced, and
     * onMembersFailed after it has been cleared.
     */
    public interface MembersCallback {
        void onMembersLoaded();
        void onMembersFailed();
    }
}
