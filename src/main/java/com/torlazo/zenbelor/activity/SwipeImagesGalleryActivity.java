/*
 * Shows the gallery full screen and lets the user swipe between images. onCreate loads the list
 * from GalleryRepository and picks the start position from the "index" extra. Once storage
 * permissions are granted, a pager is built whose fragments read galleryList from this activity by
 * index. Page callbacks keep currentIndex and currentImage in step, and every action reads them:
 * external and internal share, download, delete, report and QR slot upload. A finished download
 * comes back as a local broadcast that replaces the current entry and rebuilds the pager state.
 * The caller gets the result as "indexScroll" on back or "indexDelete" after a delete.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.PeopleGroupInviteAdapter;
import com.torlazo.zenbelor.adapter.SelectedGroupOrPeopleAdapter;
import com.torlazo.zenbelor.model.DownloadItem;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.network.response.PeopleResponse;
import com.torlazo.zenbelor.service.DownloadService;
import com.torlazo.zenbelor.service.QRImageUploaderService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AndroidUtils;
import unnamed.AppSettings;
import com.crashlytics.android.Crashlytics;
import unnamed.AppUtils;
import unnamed.ApiCallback;
import unnamed.AnimatedPopupWindow;
import unnamed.BarcodeScannerLauncher;
import unnamed.ConnectedGroupRepository;
import android.support.v4.content.ContextCompat;
import unnamed.CookieStringRequest;
import unnamed.CustomDialog;
import unnamed.CustomPopupBuilder;
import unnamed.DeleteEventApi;
import unnamed.GalleryDataCache;
import unnamed.GalleryRepository;
import unnamed.GetOldPeoplePlusRequest;
import unnamed.ImageShareView;
import unnamed.JsonParser;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.NetworkManager;
import unnamed.NetworkUtil;
import unnamed.ReportTextEncoder;
import unnamed.ReserveSlotRequest;
import unnamed.SelectedPeopleManager;
import unnamed.ServerResponseLogger;
import unnamed.ShareListBuilder;
import unnamed.StorageAccess;

/**
 * Registered as its own page-change listener to track the visible image, and as the
 * EasyPermissions callback target for storage permission outcomes.
 */
public class SwipeImagesGalleryActivity extends BaseUploaderActivity
        implements ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final int RC_CAMERA_AND_STORAGE = 1;
    /**
     * Request code of the app settings screen opened after a permanent denial; onActivityResult
     * checks permissions again when that screen returns.
     */
    private static final int RC_SETTINGS_SCREEN = 101;

    /**
     * Shared with every page fragment, which reads its entry by index, and used as the pager
     * count. onImageDownloaded replaces entries in place, so positions never shift while the
     * viewer is open.
     */
    private List<GalleryData> galleryList;

    /**
     * Recipients for the internal share. It starts empty, is reloaded from SelectedPeopleManager
     * each time the share popup opens, grows through the invite dialog and shrinks through
     * removePerson.
     */
    private List<PeopleData> peopleList;
    private List<GroupData> groupList;

    /**
     * The entry at currentIndex; both are updated together by the page callbacks and by
     * onImageDownloaded.
     */
    private GalleryData currentImage;
    private int currentIndex;

    /**
     * Root view of the popup inflated last (share, details or report); updateShareCountText looks
     * up its count label here.
     */
    private View popupView;

    /**
     * Window of the popup shown last. Each popup overwrites it, and the close and cancel buttons
     * dismiss whatever it holds when they are clicked.
     */
    private AnimatedPopupWindow popupWindow;

    /**
     * Set when an external share panel opens, either directly or from ShareImageTask. Back press
     * and onStop collapse it while its panel is visible.
     */
    private ImageShareView shareDialog;

    @BindView(R.id.vpImages)
    ViewPager viewPager;
    @BindView(R.id.main_content)
    FrameLayout mainContent;
    @BindView(R.id.flShareInternal)
    FrameLayout flShareInternal;
    @BindView(R.id.ivShareExternal)
    ImageView ivShare;
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.ivShareInternal)
    ImageView ivShareInternal;
    @BindView(R.id.flMenuLayer)
    FrameLayout flMenuLayer;
    @BindView(R.id.llMenuBottom)
    LinearLayout llMenuBottom;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivBarcode)
    ImageView ivBarcode;

    /**
     * Filled by showReportPopup and read when the report is validated and submitted; null until a
     * report popup has been shown.
     */
    private EditText reportReasonInput;

    private Spinner reportSpinner;

    /**
     * Backs the recipient list in the share popup. Its items are the source of
     * getSelectedPeopleIds and getSelectedGroupIds when the upload starts.
     */
    SelectedGroupOrPeopleAdapter selectedAdapter;

    /**
     * Receives the "download_completed" broadcast registered in onCreate. A missing "image_id"
     * extra becomes 0, which onImageDownloaded compares as the string "0".
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String imagePath = intent.getStringExtra("image_path");
            int imageId = intent.getIntExtra("image_id", 0);
            Logger.logDebug("download complete receiver called, image path is = %s", imagePath);
            onImageDownloaded(imageId, imagePath);
        }
    };

    /**
     * Views must be bound before they are touched, and the receiver is registered before any
     * download can finish. currentImage is read at the "index" extra (0 if absent), which must lie
     * inside galleryList or get throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swipe_images_gallery);
        ButterKnife.bind(this);
        AndroidUtils.setStatusBarColor(this, R.color.green100);
        mainContent.setBackgroundColor(Color.BLACK);
        selectedAdapter = new SelectedGroupOrPeopleAdapter(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                new IntentFilter("download_completed"));

        galleryList = GalleryRepository.getGalleryList(this);
        peopleList = new ArrayList<>();

        currentIndex = getIntent().getIntExtra("index", 0);
        currentImage = galleryList.get(currentIndex);

        // Outside private mode, the badge shows selected people plus connected groups formatted
        // with a limit of 99; for example, 3 people and 2 groups show 5. A total of zero leaves
        // the badge hidden.
        if(!AppSettings.isPrivateMode(this)) {
            tvNumber.setTypeface(AppUtils.loadTypeface(this));
            long selectedCount = SelectedPeopleManager.countSelected();
            long connectedGroupCount = ConnectedGroupRepository.getConnectedGroupCount();
            int total = (int) (selectedCount + connectedGroupCount);

            if (total > 0) {
                String text = AppUtils.formatCount(total, 99);
                tvNumber.setText(text);
                tvNumber.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pager is built only once. Later starts, such as returning from the scanner or share
        // targets, keep the existing pages and position.
        if(viewPager.getAdapter() == null) {
            modifyStateBasedOnPhoto();
        }
    }

    /**
     * Storage access gates the whole viewer. When granted, the buttons are set for the current
     * image and a new adapter is placed at currentIndex. Otherwise permissions are requested, and
     * the annotation calls this again after a grant. It is also rerun after the settings screen
     * and after a download, and each run replaces the adapter.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_STORAGE)
    private void modifyStateBasedOnPhoto() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            updateShareButtonVisibility();
            updateShareInternalState();
            GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
            viewPager.addOnPageChangeListener(this);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.externalStorageRationale),
                    RC_CAMERA_AND_STORAGE, perms);
        }
    }

    /**
     * The internal share button is enabled only outside private mode and only when at least one
     * person is selected or one group connected. The disabled state is tinted grey600; the enabled
     * state multiplies by white, which leaves the icon colours unchanged.
     */
    private void updateShareInternalState() {
        if(!AppSettings.isPrivateMode(this)) {
            boolean isPeopleSelected = SelectedPeopleManager.countSelected() > 0;
            boolean isGroupConnected = ConnectedGroupRepository.getConnectedGroupCount() > 0;

            if (!isGroupConnected && !isPeopleSelected) {
                ivShareInternal.setEnabled(false);
                ivShareInternal.setColorFilter(ContextCompat.getColor(this, R.color.grey600),
                        PorterDuff.Mode.MULTIPLY);
            } else {
                ivShareInternal.setEnabled(true);
                ivShareInternal.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            ivShareInternal.setEnabled(false);
            ivShareInternal.setColorFilter(ContextCompat.getColor(this, R.color.grey600),
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    /////////////////////// delete image /////////////////////////////////////////////////////////////////////////////////////////

    private void deleteImageRequest(final Map<String, String> params) {
        // Server-side delete for an image that has an image_id. Both callbacks dismiss the
        // progress started in deleteImage and show the server message when it is present, or a
        // default text otherwise. On success, the cache entry with the same "id" is removed before
        // the activity finishes with the deleted index.
        new DeleteEventApi()
            .setParams(params)
            .execute(this, new ApiCallback() {
                @Override
                public void onError(String message) {
                    Logger.logDebug("delete image gagal");
                    dismissProgress();

                    if (TextUtils.isEmpty(message)) {
                        MessageUtils.showToast(SwipeImagesGalleryActivity.this, getString(R.string.delete_error_text));
                    } else {
                        MessageUtils.showToast(SwipeImagesGalleryActivity.this, message);
                    }
                }

                @Override
                public void onResponse(BaseResponse response) {
                    Logger.logDebug("delete image sukses");
                    dismissProgress();

                    if (TextUtils.isEmpty(response.getMessage())) {
                        MessageUtils.showToast(SwipeImagesGalleryActivity.this, getString(R.string.delete_success_text));
                    } else {
                        MessageUtils.showToast(SwipeImagesGalleryActivity.this, response.getMessage());
                    }

                    GalleryDataCache.removeByKey(params.get("id"));
                    finishWithDeletedIndex();
                }
            });
    }

    private void deleteImage() {
        // Progress is shown before branching; each path dismisses it again, the remote one inside
        // its callbacks.
        showProgress();

        // Without an image_id the image exists only on the device, so only the local file is
        // deleted and the server is not contacted.
        if (TextUtils.isEmpty(currentImage.image_id)) {
            Logger.logDebug("image id null");
            deleteLocalImage();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id" , currentImage.image_id);
            deleteImageRequest(params);
        }
    }

    private void deleteLocalImage() {
        boolean deleteResult = false;

        // Devices above API 18 go through storage access. With a saved tree URI, deleteGalleryItem
        // is used directly. Without one, a file judged external and outside the app's own files
        // triggers the access dialog, deleteResult stays false and the error toast follows. API 18
        // and below use removeGalleryItem.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (StorageAccess.hasSavedTreeUri(this)) {
                deleteResult = AppUtils.deleteGalleryItem(this, currentImage.image_original_url);
            } else {
                if (AppUtils.isExternalNonZenbelorFile(this, currentImage.image_original_url)) {
                    StorageAccess.showAccessRequiredDialog(this, R.string.external_storage_access_required_text);
                } else {
                    deleteResult = AppUtils.deleteGalleryItem(this, currentImage.image_original_url);
                }
            }
        } else {
            deleteResult = AppUtils.removeGalleryItem(this, currentImage.image_original_url);
        }

        if (deleteResult) {
            MessageUtils.showToast(this, getString(R.string.delete_success_text));
            finishWithDeletedIndex();
        } else {
            MessageUtils.showToast(this, getString(R.string.delete_error_text));
        }

        dismissProgress();
    }

    /**
     * Returns RESULT_OK with "indexDelete" set to the current position. super.finish skips
     * onBackPressed, so no "indexScroll" extra is added.
     */
    private void finishWithDeletedIndex() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("indexDelete", currentIndex);
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
    }

    /**
     * With the original on the device, download is hidden and internal share shown. Otherwise
     * download is re-enabled and its tint reset to white, undoing the grey set by doDownload, and
     * internal share is hidden.
     */
    private void updateShareButtonVisibility() {
        if (isOriginalImageAvailable()) {
            Logger.logDebug("state image ori");
            ivDownload.setVisibility(View.GONE);
            flShareInternal.setVisibility(View.VISIBLE);
        } else {
            Logger.logDebug("state image preview");
            ivDownload.setEnabled(true);
            ivDownload.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            ivDownload.setVisibility(View.VISIBLE);
            flShareInternal.setVisibility(View.GONE);
        }
    }

     /**
      * Fades the menu layer in or out over 500 ms. Showing sets VISIBLE first so the fade can be
      * seen, and hiding sets GONE only when the fade ends. The null listener on fade-in drops an
      * earlier hide listener, so a fade-out that ends later cannot hide the layer again.
      */
     private void toggleMenuLayer() {
         if (flMenuLayer.getVisibility() == View.GONE) {
             flMenuLayer.setVisibility(View.VISIBLE);
             flMenuLayer.animate().alpha(1.0f).setDuration(500).setListener(null);
         } else {
             flMenuLayer.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                 @Override
                 public void onAnimationEnd(Animator animation) {
                     flMenuLayer.setVisibility(View.GONE);
                 }
             });
         }
    }

    @Override
    public void onBackPressed() {
        // The first back press only collapses an open share panel. When none is showing, the
        // current position is returned as "indexScroll" so the caller can scroll there.
        if (!dismissShareDialogIfShowing()) {
            flMenuLayer.setVisibility(View.GONE);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("indexScroll", currentIndex);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * The positive button starts the delete and then closes the builder with dismissSilently.
     */
    void showDeleteConfirmation() {
        final CustomPopupBuilder popupBuilder = new CustomPopupBuilder(this);
        popupBuilder.setMessage(getString(R.string.delete_image_confirm_text))
                .setPositiveListener(v -> {
                    deleteImage();
                    popupBuilder.dismissSilently();
                })
                .show();
    }

    @OnClick(R.id.ivShareExternal)
    void doShareExternal() {
        if(currentImage != null) {
            // Taps are ignored while the share panel is expanding. An existing local file is
            // shared straight away through its content Uri. An unresolvable path or a missing file
            // makes ShareImageTask download the preview URL in the background, and the panel opens
            // when that finishes.
            if (this.shareDialog == null || !this.shareDialog.isExpanding()) {
                String imagePath = AppUtils.resolvePath(this, getCurrentImagePath());

                if(imagePath == null) {
                    Logger.logDebug("image path is null");
                    new SwipeImagesGalleryActivity.ShareImageTask(this).execute(currentImage.image_preview_url);
                } else {
                    final File file = new File(imagePath);

                    if (file.exists()) {
                        Logger.logDebug("share image from storage, file exist");
                        this.shareDialog = new ImageShareView(this, AndroidUtils.getFileUri(this, file));
                    } else {
                        Logger.logDebug("share image from network");
                        new SwipeImagesGalleryActivity.ShareImageTask(this).execute(currentImage.image_preview_url);
                    }
                }
            }
        } else {
            MessageUtils.showToast(this, "Data is not available");
        }
    }

    @OnClick(R.id.flShareInternal)
    void confirmShareInternal() {
        // Internal sharing needs normal mode, a current image and a network connection; each
        // missing condition ends without a popup or with a toast.
        if(AppSettings.isPrivateMode(this)) return;

        if(currentImage != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                final CustomDialog dialog = new CustomDialog(this, R.layout.pop_up_share_internal);
                popupView = dialog.getView();
                popupWindow = dialog.getPopupWindow();
                final EditText etCaption = popupView.findViewById(R.id.etInputFirst);
                final TextView tvTotalMember = popupView.findViewById(R.id.tvTotalMember);
                final ListView lvMembers = popupView.findViewById(R.id.lvPeople);
                final View emptyView = popupView.findViewById(R.id.ivEmptyListSelected);
                lvMembers.setEmptyView(emptyView);
                lvMembers.setAdapter(selectedAdapter);

                ImageView ivInvite = popupView.findViewById(R.id.ivInvite);
                ivInvite.setColorFilter(ContextCompat.getColor(this, android.R.color.black));

                // Recipients are reloaded from the repositories every time the popup opens.
                groupList = ConnectedGroupRepository.getAllConnectedGroups();
                peopleList = SelectedPeopleManager.getSelectedPeople();

                dialog.setInputField(etCaption)
                        .setCancelable()
                        .setCanceledOnTouchOutside()
                        .setButtonListener(R.id.btnShare, v -> {
                            String sCaption = etCaption.getText().toString();
                            // The upload needs a local file. imagePath is assigned before
                            // uploadImage is called with the people and group ids taken from the
                            // adapter; without a file the user sees a dialog instead.
                            String localPath = AppUtils.resolvePath(this, getCurrentImagePath());

                            if (fileExists(localPath)) {
                                imagePath = localPath;
                                uploadImage(sCaption, getSelectedPeopleIds(), getSelectedGroupIds());
                            } else {
                                MessageUtils.showDialog(this, getString(R.string.image_unavailable_text));
                            }

                            // The popup closes whether the upload started or the image was
                            // unavailable.
                            popupWindow.dismiss();
                        })
                        .setButtonListener(R.id.ivInvite, v -> {
                            loadOldPeople();
                        })
                        .show();

                // Items are filled in after show; the count text is taken from the adapter's people
                // and group counts.
                selectedAdapter.setItems(ShareListBuilder.buildShareItems(this, groupList, peopleList));
                tvTotalMember.setText(buildCountText(selectedAdapter.getPeopleCount(), selectedAdapter.getGroupCount()));
            } else {
                MessageUtils.showToast(this, getString(R.string.internet_not_connected));
            }
        } else {
            MessageUtils.showToast(this, "Data is not available");
        }
    }

    /**
     * Shows the invite dialog in its loading state, then requests the old people list. The same
     * dialog object is handed to showInvitePeopleDialog when the response arrives, and both
     * callbacks post their UI work with runOnUiThread.
     */
    private void loadOldPeople() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.pop_up_invite_people);
        View view = dialog.getView();

        TextView tvTotalSelected = view.findViewById(R.id.tvHideDetails);
        tvTotalSelected.setText(R.string.loading_friend_text);
        Button btnSubmit = view.findViewById(R.id.btnShare);
        btnSubmit.setText(R.string.done_text);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.green500), PorterDuff.Mode.MULTIPLY);
        ImageView image = view.findViewById(R.id.ivAvatar);
        image.setColorFilter(ContextCompat.getColor(this, R.color.white));
        dialog.setCancelable().setCanceledOnTouchOutside().show();

        GetOldPeoplePlusRequest getOldPeoplePlusRequest = new GetOldPeoplePlusRequest();
        getOldPeoplePlusRequest.execute(this, new ApiCallback() {
            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                runOnUiThread(() -> MessageUtils.showToast(SwipeImagesGalleryActivity.this, "Connection failed"));
            }

            @Override
            public void onResponse(BaseResponse response) {
                progressBar.setVisibility(View.GONE);
                // The response is cast to PeopleResponse, so this request must always answer with
                // that type.
                runOnUiThread(() -> showInvitePeopleDialog(dialog, ((PeopleResponse) response).old_people));
            }
        });
    }

    /**
     * The fetched list is edited in place: anyone already in peopleList (by PeopleData equality)
     * is removed first, so only new people are offered. The trimmed list is then the source for
     * filtering and for the Done button.
     */
    private void showInvitePeopleDialog(CustomDialog dialog, List<PeopleData> people) {
        PeopleGroupInviteAdapter adapter = new PeopleGroupInviteAdapter(this);

        ListIterator<PeopleData> iterator = people.listIterator();
        while (iterator.hasNext()) {
            if (peopleList.contains(iterator.next())) {
                iterator.remove();
            }
        }

        // The adapter gets a copy, so filtering can replace the adapter's content without touching
        // people.
        adapter.setPeople(new ArrayList<>(people));

        View dialogContent = dialog.getView();
        ListView lvPeople = dialogContent.findViewById(R.id.lvPeople);
        lvPeople.setAdapter(adapter);
        TextView countlbl = dialogContent.findViewById(R.id.tvFriendsCount);
        // The counter starts at zero and then follows the size of the adapter's selected id set
        // after each selection change.
        countlbl.setText(getResources().getQuantityString(R.plurals.friend_count_text, 0, 0));

        adapter.setSelectionListener(selected -> {
            int newCount = adapter.getSelectedIds().size();
            countlbl.setText(getResources().getQuantityString(R.plurals.friend_count_text, newCount, newCount));
        });

        EditText etPeopleFilter = dialogContent.findViewById(R.id.etPeopleFilter);

        ImageView clearButton = dialogContent.findViewById(R.id.ivClearText);
        clearButton.setOnClickListener(v -> etPeopleFilter.getText().clear());

        // The clear button appears once there is text and hides when the text is empty. Filtering
        // is a case-insensitive substring match on name over the full trimmed list; for example,
        // "an" keeps "Ana" and "Dan". The matches replace the adapter content.
        etPeopleFilter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }

                ArrayList<PeopleData> filtered = new ArrayList<>();
                for (int j = 0; j < people.size(); j++) {
                    final String nameText = people.get(j).name.toLowerCase();
                    if (nameText.contains(s.toString().toLowerCase())) {
                        filtered.add(people.get(j));
                    }
                }

                ListView list = dialogContent.findViewById(R.id.lvPeople);
                PeopleGroupInviteAdapter groupAdapter = (PeopleGroupInviteAdapter) list.getAdapter();
                groupAdapter.setPeople(filtered);
            }
        });

        View btnInvite = dialogContent.findViewById(R.id.btnShare);
        // Done appends every fetched person whose user_id is among the selected ids to peopleList.
        // It then rebuilds the share list, refreshes the count and closes the dialog.
        btnInvite.setOnClickListener(v -> {
            Set<String> selectedIds = adapter.getSelectedIds();
            for (int i = 0; i < people.size(); i++) {
                for (String id: selectedIds) {
                    if (TextUtils.equals(people.get(i).user_id, id))
                        peopleList.add(people.get(i));
                }
            }

            selectedAdapter.setItems(ShareListBuilder.buildShareItems(this, groupList, peopleList));
            selectedAdapter.notifyDataSetChanged();
            // popupView still holds the share popup here because the invite dialog is never stored
            // in it.
            updateShareCountText(peopleList.size(), groupList.size());
            dialog.getPopupWindow().dismiss();
        });
    }

    /**
     * A null or empty path counts as a missing file.
     */
    private boolean fileExists(String localPath) {
        return TextUtils.isEmpty(localPath) ? false : new File(localPath).exists();
    }

    /**
     * Removes every entry whose user_id equals member, including duplicates. It only edits
     * peopleList; the adapter and the count text are left for the caller.
     */
    public void removePerson(String member) {
        ListIterator<PeopleData> iterator = peopleList.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().user_id.equals(member)) {
                iterator.remove();
            }
        }
    }

    /**
     * Finds the label in popupView, so it only updates the share popup while that was the last
     * popup inflated.
     */
    public void updateShareCountText(int people, int group) {
        final TextView tvTotalMember = popupView.findViewById(R.id.tvTotalMember);
        tvTotalMember.setText(buildCountText(people, group));
    }

    /**
     * Joins the share text, a space, the people plural, ", " and the group plural. For 2 people
     * and 1 group, the plural forms for 2 and 1 are used, with wording from resources.
     */
    private String buildCountText(int people, int group) {
        StringBuilder builder = new StringBuilder();
        Resources res = getResources();

        String share = getString(R.string.share_text);
        String friend = res.getQuantityString(R.plurals.people_count_text, people, people);
        String group_text = res.getQuantityString(R.plurals.group_count_text, group, group);

        builder.append(share).append(" ").append(friend).append(", ").append(group_text);

        return builder.toString();
    }

    @OnClick(R.id.ivDownload)
    void doDownload() {
        if(currentImage != null) {
            // The button is disabled and greyed at once to block repeated taps. After the download
            // broadcast, updateShareButtonVisibility hides it once the original file exists; on a
            // page whose original is not on the device it is enabled again.
            ivDownload.setEnabled(false);
            ivDownload.setColorFilter(ContextCompat.getColor(this, R.color.grey600), PorterDuff.Mode.MULTIPLY);

            // A single DownloadItem for the current image goes to DownloadService inside an
            // ArrayList under "download_item". Completion arrives through downloadReceiver, which
            // matches it by image id.
            ArrayList<DownloadItem> items = new ArrayList<>();
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.id = currentImage.image_id;
            downloadItem.url = currentImage.image_original_url;
            downloadItem.owner = currentImage.image_owner;
            downloadItem.timestamp = currentImage.date_modified;

            items.add(downloadItem);

            Intent intent = new Intent(this, DownloadService.class);
            intent.putParcelableArrayListExtra("download_item", items);
            startService(intent);
        } else {
            MessageUtils.showToast(this, "Data is not available!");
        }
    }

    /**
     * Prefers the original location and falls back to the preview URL when the original is null.
     * It returns null when both are null.
     */
    private String getCurrentImagePath() {
        String path = currentImage.image_original_url;
        return path == null ? currentImage.image_preview_url : path;
    }

    /**
     * Returns the text after the last "/"; "/DCIM/a.jpg" gives "a.jpg". A path without "/" comes
     * back whole, because -1 + 1 is 0.
     */
    private String getCurrentFileName() {
        String path = getCurrentImagePath();
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Fills the details popup for the current image. file_size is formatted by formatFileSize, and
     * date_modified is read by Date as milliseconds since the epoch.
     */
    private void showDetailsPopup() {
        Logger.logDebug("start of show pop up details");
        LayoutInflater popLayout = getLayoutInflater();
        popupView = popLayout.inflate(R.layout.pop_up_single_image, null);

        popupView.findViewById(R.id.btnHideDetails).setOnClickListener(v -> {
            Logger.logDebug("pop up view single image on dismiss");
            popupWindow.dismiss();
        });

        TextView tvFileName = popupView.findViewById(R.id.tvFileName);
        TextView tvFileSize = popupView.findViewById(R.id.tvFileSize);
        TextView tvDateModified = popupView.findViewById(R.id.tvDateModified);
        TextView tvOwnerName = popupView.findViewById(R.id.tvOwnerName);

        tvFileName.setText(getCurrentFileName());
        tvFileSize.setText(AndroidUtils.formatFileSize(currentImage.file_size, true));
        tvDateModified.setText(new Date(currentImage.date_modified).toString());
        tvOwnerName.setText(currentImage.image_owner);

        // Initialize the popup window
        popupWindow = new AnimatedPopupWindow(this, popupView, popupView.findViewById(R.id.llFilterWrapper));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Show the popup centered on screen
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        bindPopupClose();
        Logger.logDebug("end of show pop up details");
    }

    /**
     * Must run after popupWindow is assigned; the close icon dismisses whatever popupWindow holds
     * when it is tapped.
     */
    private void bindPopupClose() {
        popupView.findViewById(R.id.ivPopupClose).setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Builds the report popup. OK validates and submits, and Cancel only closes it.
     */
    private void showReportPopup() {
        Logger.logDebug("start of show pop up report");
        LayoutInflater popLayout = getLayoutInflater();
        popupView = popLayout.inflate(R.layout.pop_up_alasan_report, null);

        popupView.findViewById(R.id.btnHideDetails).setOnClickListener(v -> {
            Logger.logDebug("pop up view single image report ok clicked");
            validateAndSubmitReport();
        });

        popupView.findViewById(R.id.btnReportCancel).setOnClickListener(v -> {
            Logger.logDebug("pop up view single image report cancel clicked");
            popupWindow.dismiss();
        });

        reportSpinner = popupView.findViewById(R.id.spinnerOption);
        reportReasonInput = popupView.findViewById(R.id.etReport);
        reportReasonInput.setHint(getString(R.string.custom_reason_hint));

        List<String> reportReasons = Arrays.asList(getResources().getStringArray(R.array.report_reason_options));
        // Index of the last reason, which reveals the free-text input; with three reasons it is 2,
        // and picking any other entry hides the input.
        int threshold = reportReasons.size() - 1;

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, reportReasons);
        reportSpinner.setAdapter(dataAdapter);
        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == threshold) {
                    reportReasonInput.setVisibility(View.VISIBLE);
                } else {
                    reportReasonInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });

        // Initialize the popup window
        popupWindow = new AnimatedPopupWindow(this, popupView, popupView.findViewById(R.id.llFilterWrapper));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Show the popup centered on screen
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        bindPopupClose();
        Logger.logDebug("end of show pop up details");
    }

    private void submitReport() {
        // Images without an image_id exist only on the device and cannot be reported, so a dialog
        // is shown instead of a request.
        if(TextUtils.isEmpty(currentImage.image_id)) {
            Logger.logDebug("image id null");
            MessageUtils.showDialog(this, getString(R.string.unavailable_post_text));
        } else {
            Logger.logDebug("url REPORT image = %s", "http://api.example/app/report");
            Map<String, String> reportParam = new HashMap<>();
            reportParam.put("image_id", currentImage.image_id);

            // Positions 0 and 1 send the chosen option's text and position 2 sends the typed
            // reason, each passed through ReportTextEncoder. Any other position leaves "content"
            // unset.
            switch (reportSpinner.getSelectedItemPosition()) {
                case 0: {
                    String encoded = ReportTextEncoder.encode(reportSpinner.getSelectedItem().toString());
                    reportParam.put("content", encoded);
                } break;

                case 1: {
                    String encoded = ReportTextEncoder.encode(reportSpinner.getSelectedItem().toString());
                    reportParam.put("content", encoded);
                } break;

                case 2: {
                    String encoded = ReportTextEncoder.encode(reportReasonInput.getText().toString());
                    reportParam.put("content", encoded);
                } break;
            }

            // The status code maps "1" to success, "0" to failure and "2" to needs-auth. Any other
            // code, or a null one, shows nothing. A server message wins over the default text, and
            // a parse failure shows a toast and logs the raw response.
            CookieStringRequest stringRequest = new CookieStringRequest(
                    Request.Method.POST, "http://api.example/app/report", reportParam,
                    response -> {
                        Logger.logDebug("response submit REPORT image = %s", response);

                        try {
                            BaseResponse baseResponse = JsonParser.parse(response, BaseResponse.class);
                            String statusCode = baseResponse.getStatusCode();
                            if (statusCode != null) {
                                int which = -1;
                                switch (statusCode) {
                                    case "1":
                                        which = 0;
                                        break;
                                    case "0":
                                        which = 1;
                                        break;
                                    case "2":
                                        which = 2;
                                        break;
                                }
                                switch (which) {
                                    case 0:
                                        Logger.logDebug("report image sukses");
                                        if (TextUtils.isEmpty(baseResponse.getMessage())) {
                                            MessageUtils.showToast(this, getString(R.string.report_success_text));
                                        } else {
                                            MessageUtils.showToast(this, baseResponse.getMessage());
                                        }
                                        break;
                                    case 1:
                                        Logger.logDebug("report image gagal");
                                        if (TextUtils.isEmpty(baseResponse.getMessage())) {
                                            MessageUtils.showToast(this, getString(R.string.report_failed_text));
                                        } else {
                                            MessageUtils.showToast(this, baseResponse.getMessage());
                                        }
                                        break;
                                    case 2:
                                        Logger.logDebug("report image need auth");
                                        // The needs-auth case hands submitReport to runSafely so
                                        // the report goes through again from there.
                                        runSafely(this::submitReport);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            MessageUtils.showToast(this, "Invalid server response");
                            ServerResponseLogger.logServerResponse(response);
                        }
                    },
                    error -> {
                        Logger.logError(error);
                        MessageUtils.showToast(SwipeImagesGalleryActivity.this, "Connection failed");
                    });

            // Queued with the activity's simple class name as the tag.
            NetworkManager.getInstance(SwipeImagesGalleryActivity.this).addToRequestQueue(stringRequest, SwipeImagesGalleryActivity.class.getSimpleName());
        }
    }

    private void validateAndSubmitReport() {
        // Position 2 needs a typed reason. Otherwise the popup closes before submitReport runs, so
        // submitReport reads the spinner and input after dismissal.
        if (reportSpinner.getSelectedItemPosition() == 2 && TextUtils.isEmpty(reportReasonInput.getText().toString())) {
            MessageUtils.showDialog(this, R.string.custom_reason_empty);
        } else {
            MessageUtils.showToast(this, R.string.report_processing);
            popupWindow.dismiss();
            submitReport();
        }
    }

    /**
     * Starts the scanner only when an image is shown; its result returns through onActivityResult
     * and IntentIntegrator.
     */
    public void startBarcode(View view) {
        if(currentImage != null) {
            BarcodeScannerLauncher barcodeScannerLauncher = BarcodeScannerLauncher.getInstance();
            barcodeScannerLauncher.launch(this);
        } else {
            MessageUtils.showToast(this, "Data is not available!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from the settings screen repeats the permission check. Every other result
        // first goes to StorageAccess for tree access, then is parsed as a scan; results that are
        // not scans go to super.
        if(requestCode == RC_SETTINGS_SCREEN) {
            modifyStateBasedOnPhoto();
        } else {
            StorageAccess.onTreeAccessResult(this, requestCode, resultCode, data);
            final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result == null) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // Null contents, as on a cancelled scan, leave everything unchanged.
                if (result.getContents() != null) {
                    int position = 0;
                    slotId = result.getContents();
                    Logger.logDebug("on activity result, sId = %s", slotId);
                    // Valid codes start with the expected prefix; any other content clears
                    // slotId and stops.
                    if (!slotId.startsWith("zenbelor")) {
                        slotId = "";
                        MessageUtils.showToast(this, R.string.invalid_qr_code_text);
                    } else {
                        MessageUtils.showToast(this, R.string.qr_processing_text);
                        // The id is the second "-" segment. An optional "|n" suffix sets the
                        // position: "<prefix>-ABC|2" gives id "ABC" and position 2, and
                        // "<prefix>-ABC" gives position 0. A code with no "-" or a non-numeric n
                        // is refused like any other invalid code.
                        try {
                            slotId = slotId.split("-")[1];
                            if(slotId.contains("|")) {
                                String[] parts = slotId.split("\\|");
                                slotId = parts[0];
                                position = Integer.parseInt(parts[1]);
                            }
                        } catch (IndexOutOfBoundsException | NumberFormatException e) {
                            slotId = "";
                            MessageUtils.showToast(this, R.string.invalid_qr_code_text);
                            return;
                        }

                        final int selectedPosition = position;

                        // Reserves one slot under the scanned id; the upload service starts only
                        // after the reservation succeeds.
                        Map<String, String> params = new HashMap<>();
                        params.put("id", slotId);
                        params.put("number", "1");

                        new ReserveSlotRequest()
                                .setParams(params)
                                .execute(this, new ApiCallback() {
                                    @Override
                                    public void onError(String message) {
                                        Logger.logDebug("-----------> %s", message);
                                        MessageUtils.showToast(SwipeImagesGalleryActivity.this, R.string.qr_reserve_failed_text);
                                    }

                                    @Override
                                    public void onResponse(BaseResponse response) {
                                        // slotId is read when the response arrives, not when
                                        // the request was made.
                                        String path = getCurrentImagePath();

                                        // A remote path (starting "http") goes to the uploader as
                                        // "imageUri". Otherwise the resolved local file goes as
                                        // "imagePath", but only if it exists. Both carry the slot
                                        // id and the position parsed from the code.
                                        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                                            Intent uploaderIntent = new Intent(SwipeImagesGalleryActivity.this, QRImageUploaderService.class);
                                            uploaderIntent.putExtra("sId", slotId);
                                            uploaderIntent.putExtra("imageUri", path);
                                            uploaderIntent.putExtra("position", selectedPosition);
                                            startService(uploaderIntent);
                                        } else {
                                            String localPath = AppUtils.resolvePath(SwipeImagesGalleryActivity.this, getCurrentImagePath());

                                            if (TextUtils.isEmpty(localPath)) {
                                                MessageUtils.showDialog(SwipeImagesGalleryActivity.this, R.string.image_unavailable_text);
                                            } else {
                                                if (new File(localPath).exists()) {
                                                    Intent uploaderIntent = new Intent(SwipeImagesGalleryActivity.this, QRImageUploaderService.class);
                                                    uploaderIntent.putExtra("sId", slotId);
                                                    uploaderIntent.putExtra("imagePath", localPath);
                                                    uploaderIntent.putExtra("position", selectedPosition);
                                                    startService(uploaderIntent);
                                                } else {
                                                    MessageUtils.showDialog(SwipeImagesGalleryActivity.this, getString(R.string.image_unavailable_text));
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * True only when the current path resolves to a file that exists. An unresolvable path is
     * logged as a warning and reported to Crashlytics as a non-fatal exception, then treated as
     * not available.
     */
    private boolean isOriginalImageAvailable() {
        String localPath = AppUtils.resolvePath(this, getCurrentImagePath());
        if(localPath == null) {
            String msg = getClass().getSimpleName() + " image path from isMyImage is null";
            Logger.logWarning(msg);
            Crashlytics.logException(new Exception(msg));
            return false;
        } else {
            File file = new File(localPath);
            return file.exists();
        }
    }

    /**
     * The menu depends on whether the original is on the device. The own-image menu handles delete
     * and details, and the other-image menu adds report.
     */
    public void overflowClick(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        if (isOriginalImageAvailable()) {
            popup.getMenuInflater().inflate(R.menu.menu_swipe_own_image, popup.getMenu());

            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.deleteImage:
                        showDeleteConfirmation();
                        break;
                    case R.id.menuDetails:
                        showDetailsPopup();
                        break;
                }

                return true;
            });
        } else {
            popup.getMenuInflater().inflate(R.menu.menu_swipe_other_image, popup.getMenu());

            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.deleteImage:
                        showDeleteConfirmation();
                        break;
                    case R.id.menuDetails:
                        showDetailsPopup();
                        break;
                    case R.id.menuReport:
                        showReportPopup();
                        break;
                }

                return true;
            });
        }

        popup.show();
    }

    private void onImageDownloaded(int imageId, String path) {
        // Acts only when the broadcast id matches the current image; image_id "42" matches imageId
        // 42 through the string "42". A download for a page the user has swiped away is ignored.
        if (!TextUtils.isEmpty(currentImage.image_id) && currentImage.image_id.equals(imageId + "")) {
            // Replaces the entry with data built from the downloaded file, then reruns
            // modifyStateBasedOnPhoto so the pages and buttons use the local original.
            currentImage = AppUtils.createGalleryData(this, new File(path));
            galleryList.set(currentIndex, currentImage);
            modifyStateBasedOnPhoto();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Collapses the share panel whenever the activity leaves the screen.
        dismissShareDialogIfShowing();
        super.onStop();
    }

    /**
     * Returns true only when it collapsed a visible panel; onBackPressed uses that to consume the
     * press.
     */
    public boolean dismissShareDialogIfShowing() {
        if (this.shareDialog != null && this.shareDialog.isPanelVisible()) {
            this.shareDialog.collapse();
            return true;
        }
        return false;
    }

    @OnClick(R.id.ivBack)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a drag, position is the page at the left of the screen, so the current image
        // follows the scroll before a page is selected.
        this.currentIndex = position;
        currentImage = galleryList.get(currentIndex);
    }

    // Called when a page becomes the selected one
    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        currentImage = galleryList.get(currentIndex);
        // Only a settled selection updates the buttons; scrolling alone leaves them as they were.
        updateShareButtonVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        for (int x = 0; x < list.size(); x++) {
            Logger.logDebug("permission granted for %s", list.get(x));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // On a permanent denial, the settings dialog is offered. For storage permissions it gets a
        // cancel button and RC_SETTINGS_SCREEN, so returning rechecks access. Otherwise a toast is
        // shown, and the viewer closes when storage was denied, since nothing can be shown without
        // it.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            // Offer the app settings screen when the permissions were permanently denied
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.permission_denied_text)
                    .setTitle(R.string.permission_denied_rationale)
                    .setPositiveButton(R.string.configure_text);

            if (list.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                builder.setNegativeButton(android.R.string.cancel)
                        .setRequestCode(RC_SETTINGS_SCREEN);
            }

            builder.build().show();
        } else {
            MessageUtils.showToast(this, R.string.permission_denied_user_not_notified);

            if (list.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                finish();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the storage rationale closes the viewer.
        if(requestCode == RC_CAMERA_AND_STORAGE) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to the callbacks above and to the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Collects ids of the non-group items in adapter order; getSelectedGroupIds below takes the
     * group ones.
     */
    private List<String> getSelectedPeopleIds() {
        List<String> peopleIds = new ArrayList<>();

        List<ShareListBuilder.ShareItem> items = selectedAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isGroup()) {
                peopleIds.add(items.get(i).getId());
            }
        }

        return peopleIds;
    }

    private List<String> getSelectedGroupIds() {
        List<String> groupIds = new ArrayList<>();

        List<ShareListBuilder.ShareItem> items = selectedAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isGroup()) {
                groupIds.add(items.get(i).getId());
            }
        }

        return groupIds;
    }

    /**
     * Page fragment for one gallery item. It is static so the pager can recreate it; it keeps only
     * the index in its arguments and reads the data from the host activity.
     */
    public static class GallerySwipeImageFragment extends Fragment {

        @BindView(R.id.ssiDetailImage)
        SubsamplingScaleImageView subsamplingScaleImageView;

        private GalleryData galleryData;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gallery_sub_sil, container, false);
            ButterKnife.bind(this, rootView);
            // The index comes from GalleryPagerAdapter.getItem, and the host must be
            // SwipeImagesGalleryActivity for the cast.
            int index = getArguments().getInt("index");
            galleryData = ((SwipeImagesGalleryActivity) getActivity()).galleryList.get(index);
            loadImage();
            return rootView;
        }

        /**
         * A local file that exists (the original, else the preview path) opens in the tiling view;
         * anything else loads the preview URL through Glide. For example, a preview path starting
         * with "http" is no existing File, so it goes to Glide.
         */
        private void loadImage() {
            String path = galleryData.image_original_url;

            if (path == null) {
                path = galleryData.image_preview_url;
            }

            if (path == null) {
                loadPreviewImage();
            } else {
                final File file = new File(path);
                if (file.exists()) {
                    loadFullImage(path);
                } else {
                    loadPreviewImage();
                }
            }
        }

        /**
         * Honours EXIF orientation. The zoom limit of 10 and the tap that toggles the menu are set
         * only once the image has loaded, so taps during loading do nothing. The getActivity check
         * covers a detached fragment.
         */
        private void loadFullImage(String path) {
            subsamplingScaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            subsamplingScaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {}

                @Override
                public void onImageLoaded() {
                    subsamplingScaleImageView.setMaxScale(10F);
                    subsamplingScaleImageView.setOnClickListener(
                            v -> {
                                if (getActivity() != null) {
                                    ((SwipeImagesGalleryActivity) getActivity()).toggleMenuLayer();
                                }
                            }
                    );
                }

                @Override public void onPreviewLoadError(Exception e) {}
                @Override public void onImageLoadError(Exception e) {}
                @Override public void onTileLoadError(Exception e) {}
                @Override public void onPreviewReleased() {}
            });

            subsamplingScaleImageView.setImage(ImageSource.uri(path));
        }

        private void loadPreviewImage() {
            // Width is limited to the screen width and height left original, with fitCenter and no
            // memory cache. The ready bitmap gets the same zoom limit and tap handling as a full
            // image.
            RequestOptions imageOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.flower)
                    .fitCenter()
                    .override(AndroidUtils.getScreenWidth(getActivity()), Target.SIZE_ORIGINAL);

            Glide.with(this)
                    .asBitmap()
                    .load(galleryData.image_preview_url)
                    .apply(imageOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            subsamplingScaleImageView.setMaxScale(10F);
                            subsamplingScaleImageView.setImage(ImageSource.bitmap(resource));
                            subsamplingScaleImageView.setOnClickListener(
                                    v -> {
                                        if (getActivity() != null) {
                                            ((SwipeImagesGalleryActivity) getActivity()).toggleMenuLayer();
                                        }
                                    }
                            );
                        }
                    });
        }
    }

    /**
     * Creates a fresh fragment for each index that carries only the index; the count follows
     * galleryList size.
     */
    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            Bundle b = new Bundle();
            b.putInt("index", index);

            Fragment fragment = new GallerySwipeImageFragment();
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getCount() {
            return galleryList.size();
        }

    }

    /**
     * Downloads an image in the background and opens the share panel afterwards. It holds the
     * context weakly, so a finished activity is not kept alive and its share is skipped.
     */
    static class ShareImageTask extends AsyncTask<String, Void, File> {
        private final WeakReference<Context> contextRef;

        ShareImageTask(Context activity) {
            this.contextRef = new WeakReference<>(activity);
        }

        @Override
        protected File doInBackground(String... params) {
            return loadSharedFile(params);
        }

        @Override
        protected void onPostExecute(File sharedFile) {
            shareFile(sharedFile);
        }

        /**
         * Glide's blocking get returns the downloaded file at original size, which is why this
         * runs in doInBackground. A gone context or any failure returns null.
         */
        protected File loadSharedFile(String... params) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            File file;
            String url = params[0];

            try {
                file = Glide
                        .with(context)
                        .downloadOnly()
                        .load(url)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception ex) {
                Logger.logError(ex, "sharing %s failed", url);
                file = null;
            }

            return file;
        }

        /**
         * Does nothing for a null file or a gone context. The file is exposed through the
         * FileProvider authority from resources, and the context is cast to this activity, so the
         * task must be created with one.
         */
        protected void shareFile(File sharedFile) {
            Context context = contextRef.get();
            if (context == null || sharedFile == null) {
                return;
            }

            Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.contentprovider_authority), sharedFile);
            Logger.logDebug("image uri is = %s", uri.toString());
            Logger.logDebug("image uri path is = %s", uri.getPath());
            SwipeImagesGalleryActivity activity = (SwipeImagesGalleryActivity) context;
            activity.shareDialog = new ImageShareView(activity, uri);
        }
    }
}
