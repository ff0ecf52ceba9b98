package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.NotificationAdapter;
import com.torlazo.zenbelor.adapter.SelectedGroupOrPeopleAdapter;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.GetNewsResponse;
import com.torlazo.zenbelor.network.response.GetNotificationByIdResponse;
import com.torlazo.zenbelor.network.response.GetNotificationResponse;
import com.torlazo.zenbelor.network.response.NotificationData;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.view.ZoomableOneTouchRefreshFreeSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.ApiCallback;
import unnamed.ApiRequest;
import unnamed.BackPressHandler;
import unnamed.ConnectedGroupRepository;
import unnamed.CustomPopupBuilder;
import unnamed.GetNewsApi;
import unnamed.GetNotificationByIdApi;
import unnamed.GetNotificationListApi;
import unnamed.MessageUtils;
import unnamed.NotifTutorials;
import unnamed.ReadNewsTracker;
import unnamed.RejectPhotoRequest;
import unnamed.ResetNewNotificationCountRequest;
import unnamed.ReshareRequest;
import unnamed.SearchNewNotificationRequest;
import unnamed.SelectedPeopleManager;
import unnamed.ShareListBuilder;

/**
 * The notifications list: shared photos, photo requests, group invitations and QR transfers, with
 * paging, pull to refresh and search. Its rows call back into the public methods below.
 */
public class NotificationActivity extends BaseMainUploaderActivity {

    private static final int COMMENT_REQUEST = 3;

    Toolbar toolbar;
    AppBarLayout appbar;
    ListView lv;
    EditText etSearch;
    ImageView ivSearch;
    ImageView ivClear;
    ZoomableOneTouchRefreshFreeSwipeRefreshLayout swipe;

    private NotificationAdapter adapter;
    /** The search keyword of the list shown; empty for the whole list. */
    private String query = "";
    private String nextPage = "";
    private boolean loading;

    private View sendView;
    private List<PeopleData> resharePeople = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new NotificationAdapter(this);
        lv.setAdapter(adapter);
        // The next page loads when the last row comes into view.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (!loading && !TextUtils.isEmpty(nextPage) && first + visible >= total) {
                    loadNotifications(nextPage);
                }
            }
        });
        swipe.setOnRefreshListener(() -> loadNotifications(""));

        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search();
            return true;
        });
        ivSearch.setOnClickListener(v -> search());
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            search();
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        swipe.setRefreshing(true);
        loadNotifications("");
        new ResetNewNotificationCountRequest().execute(this, ignoreAnswer());
        showUnreadNews();
        // A comment push opens that notification's comments.
        if ("notificationsComment".equals(getIntent().getAction())) {
            openComment(-1, getIntent().getStringExtra("notificationId"), false);
        }
    }

    private static ApiCallback ignoreAnswer() {
        return new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
            }

            @Override
            public void onError(String error) {
            }
        };
    }

    private void search() {
        query = etSearch.getText().toString().trim();
        swipe.setRefreshing(true);
        loadNotifications("");
    }

    /** Loads one page of the list or of the search; an empty page replaces the list. */
    private void loadNotifications(final String page) {
        loading = true;
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(page)) {
            params.put("next_page", page);
        }
        ApiRequest request = new GetNotificationListApi();
        if (!query.isEmpty()) {
            params.put("name", query);
            request = new SearchNewNotificationRequest();
        }
        request.setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                GetNotificationResponse res = (GetNotificationResponse) response;
                List<NotificationData> list = TextUtils.isEmpty(page)
                        ? new ArrayList<>() : adapter.getNotifications();
                if (res.notifications != null) {
                    list.addAll(res.notifications);
                }
                adapter.setNotifications(list);
                nextPage = res.getNext_page();
                loading = false;
                swipe.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                MessageUtils.showToast(NotificationActivity.this, getString(R.string.error_load_notifications));
                loading = false;
                swipe.setRefreshing(false);
            }
        });
    }

    /** Fetches one notification again and puts it in place of its row. */
    private void refreshRow(final String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new GetNotificationByIdApi().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                List<NotificationData> list = adapter.getNotifications();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(id)) {
                        list.set(i, ((GetNotificationByIdResponse) response).notification);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /** Shows the newest news item not read today and marks it read. */
    private void showUnreadNews() {
        new GetNewsApi().setParams(new HashMap<>()).execute(this, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                List<GetNewsResponse.News> news = ((GetNewsResponse) response).news;
                for (int i = 0; news != null && i < news.size(); i++) {
                    GetNewsResponse.News item = news.get(i);
                    if (!ReadNewsTracker.isRead(item.id)) {
                        ReadNewsTracker.markAsRead(item.id);
                        new CustomPopupBuilder(NotificationActivity.this).setType(1)
                                .setTitle(item.title).setMessage(item.content).show();
                        return;
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /** Starts the intro tutorial unless an overlay is already on screen. */
    public void startTutorial() {
        if (!BackPressHandler.isTutorialShowing(this)) {
            NotifTutorials.showNotifSearch(this, R.id.iv_search, v -> adapter.notifyDataSetChanged());
        }
    }

    /** Rejects the photo request of row position; the row then shows it as denied. */
    public void rejectPhotoRequest(final String id, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new RejectPhotoRequest().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                refreshRow(id);
            }

            @Override
            public void onError(String error) {
                MessageUtils.showToast(NotificationActivity.this, getString(R.string.error_reject_request));
            }
        });
    }

    /** Answers a photo request: the next camera photo goes to the requester only. */
    public void answerPhotoRequest(NotificationData data) {
        String[] camPerm = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, camPerm)) {
            selectedIds.clear();
            selectedIds.add(data.getFrom().id);
            startCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_cam_permission), 2, camPerm);
        }
    }

    /** The invitation was accepted or rejected: its push is cancelled and its row refreshed. */
    @Override
    public void cancelNotification(String inviteKey) {
        super.cancelNotification(inviteKey);
        refreshRow(inviteKey);
    }

    public void openPreviewImage(String url, ImageView view) {
        openImage(url, view);
    }

    public void openImage(String url, ImageView imageView) {
        startActivity(new Intent(this, SingleImageActivity.class).putExtra("url", url));
    }

    public void openComment(int position, String id, boolean openKeyboard) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("index", position);
        intent.putExtra("openKeyboard", openKeyboard);
        startActivityForResult(intent, COMMENT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == COMMENT_REQUEST && resultCode == RESULT_OK && data != null
                && "REFRESH DONK SAY!".equals(data.getAction())) {
            refreshRow(data.getStringExtra("id"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Reshares the photos of notification id to the connected groups and selected people. */
    public void showSendDialog(final String id) {
        resharePeople = new ArrayList<>(SelectedPeopleManager.getSelectedPeople());
        final SelectedGroupOrPeopleAdapter selected = new SelectedGroupOrPeopleAdapter(this);
        selected.setItems(ShareListBuilder.buildShareItems(this,
                ConnectedGroupRepository.getAllConnectedGroups(), resharePeople));
        sendView = getLayoutInflater().inflate(R.layout.dialog_reshare, null);
        ((ListView) sendView.findViewById(R.id.lvPeople)).setAdapter(selected);
        updateSelectionText(selected.getPeopleCount(), selected.getGroupCount());
        new AlertDialog.Builder(this).setTitle(R.string.reshare_title).setView(sendView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.reshare, (dialog, which) -> {
                    List<String> groupIds = new ArrayList<>(), userIds = new ArrayList<>();
                    for (int i = 0; i < selected.getCount(); i++) {
                        if (selected.getItemAt(i).isGroup()) {
                            groupIds.add(selected.getItemAt(i).getId());
                        }
                    }
                    for (PeopleData person : resharePeople) {
                        userIds.add(person.user_id);
                    }
                    reshare(id, userIds, groupIds);
                }).show();
    }

    private void reshare(String id, List<String> userIds, List<String> groupIds) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("user_ids", TextUtils.join(",", userIds));
        params.put("group_ids", TextUtils.join(",", groupIds));
        new ReshareRequest().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                MessageUtils.showToast(NotificationActivity.this, getString(R.string.reshare_success));
            }

            @Override
            public void onError(String error) {
                MessageUtils.showToast(NotificationActivity.this, getString(R.string.reshare_failed));
            }
        });
    }

    public void updateSelectionText(int peopleCount, int groupCount) {
        ((TextView) sendView.findViewById(R.id.tvTotalMember)).setText(getString(R.string.reshare_count,
                getResources().getQuantityString(R.plurals.people_count_text, peopleCount, peopleCount),
                getResources().getQuantityString(R.plurals.group_count_text, groupCount, groupCount)));
    }

    public void removePerson(String userId) {
        for (int i = resharePeople.size() - 1; i >= 0; i--) {
            if (resharePeople.get(i).user_id.equals(userId)) {
                resharePeople.remove(i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
