/*
 * Shows a pull-to-refresh list of people loaded from the server, with a search box that queries
 * the same list by name. onRefresh loads the full list once after the first layout pass and again
 * on each swipe. searchIfChanged sends a search from the keyboard action, the search button or the
 * clear icon. Both requests end in showPeople on the UI thread, which fills one reused
 * OldPeoplePlusAdapter. lastQuery is shared by the refresh callback, the search callbacks and
 * searchIfChanged, and decides whether a search is sent at all. checkCameraPermission starts the
 * camera for one person once the camera permission is held, and asks for it under request code 2
 * otherwise.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.OldPeoplePlusAdapter;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.network.response.PeopleResponse;
import com.torlazo.zenbelor.view.NoBugSwipeRefreshLayout;

import java.util.HashMap;
import java.util.LinkedList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.AndroidUtils;
import unnamed.ApiCallback;
import unnamed.AppUtils;
import android.support.v4.content.ContextCompat;
import unnamed.GetOldPeoplePlusRequest;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.SearchOldPeopleRequest;

public class OldPeoplePlusActivity extends BaseMainUploaderActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.search_people)
    EditText etSearch;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.swipe)
    NoBugSwipeRefreshLayout swipe;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.tvLoading)
    TextView tvLoading;
    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;

    @BindView(R.id.main_content)
    RelativeLayout mainContent;

    @BindView(R.id.list_view)
    ListView listView;

    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    @BindView(R.id.iv_clear_text)
    ImageView ivClearText;

    /**
     * Text of the last search that was sent, "" after a refresh and null after a failed search. A
     * search is sent only when the box holds different text.
     */
    private String lastQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_people_plus);
        ButterKnife.bind(this);
        AndroidUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        // pbLoading already refers to this same view; SRC_IN makes the red replace the spinner
        // drawable's own color while keeping its shape.
        ProgressBar progressBar = findViewById(R.id.pbLoading);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The swipe spinner cycles through these four colors while refreshing.
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe.setOnRefreshListener(() -> {
            Logger.debug("masuk swipe refresh action");
            onRefresh();
        });
        swipe.setListView(listView);
        // The ListView shows tvEmpty while it has no adapter or its adapter is empty, so the text
        // appears both before the first load and after an empty result.
        listView.setEmptyView(tvEmpty);
        setupSearchBox();
        // Starts the first load once the layout has been measured.
        swipe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the initial load runs only
                // once; removeGlobalOnLayoutListener is the older name of the same method on API
                // levels below 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    swipe.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    swipe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The spinner is turned on here on the UI thread; onRefresh's callbacks turn it
                // off again through runOnUiThread.
                swipe.setRefreshing(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }).start();
            }
        });
    }

    private void setupSearchBox() {

        // Clearing sends a search with an empty name unless lastQuery is already "", for example
        // right after a refresh has shown the full list.
        ivClearText.setOnClickListener(v -> {
            etSearch.getText().clear();
            searchIfChanged();
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown as soon as the box holds text and hidden again in
                // afterTextChanged once it is empty.
                if (s.length() > 0) {
                    ivClearText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivClearText.setVisibility(View.GONE);
                }
            }
        });

        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            Logger.debug("event action id = "+actionId);
            // Returning false lets the default action run when nothing new was searched.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                return searchIfChanged();
            } else {
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and home are handled here; any other item is passed to the superclass, and its
        // answer is returned.
        boolean handle = true;
        int id = item.getItemId();

        switch (id) {
            case R.id.action_people:
                AppUtils.shareApp(this);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handle = super.onOptionsItemSelected(item);
                break;
        }

        return handle;
    }

    /**
     * Loads the whole list with no parameters. On error only the spinner stops and the current
     * list stays. On success lastQuery becomes "", so an empty box now counts as unchanged while
     * any typed text still sends a search.
     */
    public void onRefresh() {
        new GetOldPeoplePlusRequest().execute(this, new ApiCallback() {
            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(() ->swipe.setRefreshing(false));
            }

            @Override
            public void onResponse(final BaseResponse response) {
                runOnUiThread(() -> {
                    swipe.setRefreshing(false);
                    lastQuery = "";
                    // The cast assumes the request always answers with a PeopleResponse;
                    // old_people is handed to showPeople unchanged.
                    PeopleResponse oldPeoplePlusResponse = (PeopleResponse) response;
                    showPeople(oldPeoplePlusResponse.old_people);
                });
            }
        });
    }

    /**
     * Must run on the UI thread, and both callers post it there. The first call creates the
     * adapter; later calls clear and refill that same adapter and notify it, which keeps the list
     * view and its empty view in step.
     */
    public final void showPeople(LinkedList<PeopleData> peopleData) {
        Logger.debug("old people plus data size is "+peopleData.size());
        if (listView.getAdapter() == null) {
            OldPeoplePlusAdapter adapter = new OldPeoplePlusAdapter(this, listView);
            adapter.setPeople(peopleData);
            listView.setAdapter(adapter);
        } else {
            OldPeoplePlusAdapter adapter = (OldPeoplePlusAdapter) listView.getAdapter();
            adapter.clear();
            adapter.setPeople(peopleData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the text as the "name" parameter. lastQuery was already set by searchIfChanged, so a
     * successful reply leaves it alone.
     */
    public void searchPeople(String s) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", s);

        new SearchOldPeopleRequest().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(() -> {
                    swipe.setRefreshing(false);
                    // null never equals the box text, so after a failure the same text can be sent
                    // again.
                    lastQuery = null;
                    Logger.debug("send search old people error, errornya adalah = " + errorMessage);
                    MessageUtils.showToast(OldPeoplePlusActivity.this, getString(R.string.error_search));
                });

            }

            @Override
            public void onResponse(final BaseResponse response) {
                runOnUiThread(() -> {
                    swipe.setRefreshing(false);
                    PeopleResponse oldPeoplePlusResponse = (PeopleResponse) response;
                    showPeople(oldPeoplePlusResponse.old_people);
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the spinner when the screen is left; a request still in flight can still deliver
        // its result later through runOnUiThread.
        swipe.setRefreshing(false);
    }

    /**
     * The view binding wires this to btn_search through a debouncing click listener.
     */
    @OnClick(R.id.btn_search)
    public void onClick() {
        searchIfChanged();
    }

    /**
     * lastQuery is updated before the reply arrives, so repeating the same text sends nothing
     * until a refresh or a failure resets it. Returns whether a request was sent.
     */
    private boolean searchIfChanged() {
        String s = etSearch.getText().toString();
        // Example: after a failed search for "ana", lastQuery is null and "ana".equals(null) is
        // false, so pressing search again resends "ana".
        boolean changed = !s.equals(lastQuery);
        if (changed) {
            lastQuery = s;
            swipe.setRefreshing(true);
            searchPeople(s);
        }
        return changed;
    }

    /**
     * The 2 matches the request code passed to requestPermissions below, so EasyPermissions calls
     * this method again once the permission is granted.
     */
    @AfterPermissionGranted(2)
    public void checkCameraPermission(PeopleData peopleData) {
        String[] camPerm = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, camPerm)) {
            startCamera();

            // selectedIds is left holding only this person's user_id, which is added after
            // startCamera returns.
            if (selectedIds.size() != 0) {
                selectedIds.clear();
            }
            selectedIds.add(peopleData.user_id);

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_cam_permission),
                    2, camPerm);
        }
    }


}
