/*
 * Shows the groups from a group-list endpoint in a sticky-header list split into three sections,
 * with swipe-to-refresh, search by name, a create-group menu item and tutorial overlays.
 * refreshGroups and searchGroups both POST to the same endpoint, and a search also sends a name
 * parameter. Both pass a status "1" reply to showGroups, which builds the sections and fills the
 * adapter, and both resend on status "2" through runSafely. The inherited isBusy flag makes a call
 * that arrives while a request is running send nothing. The response and error listeners reset it
 * along with the swipe and progress indicators.
 */
package com.torlazo.zenbelor.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.GroupStickyHeaderAdapter;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.network.response.GroupResponse;
import com.torlazo.zenbelor.service.ConnectedGroupRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.AndroidUtils;
import unnamed.BackPressHandler;
import android.support.v4.content.ContextCompat;
import unnamed.CookieStringRequest;
import unnamed.GroupTutorials;
import unnamed.JsonParser;
import com.android.volley.Response;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.NetworkManager;
import unnamed.ServerResponseLogger;
import unnamed.SettingsData;

public class GroupActivity extends BaseStickyHeaderGroupActivity {
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.appbar) AppBarLayout appbar;
  @BindView(R.id.ivSearch) ImageView ivSearch;
  @BindView(R.id.etSearch) EditText etSearch;
  @BindView(R.id.llSearch) LinearLayout llSearch;
  @BindView(R.id.stickyListHeadersListView) StickyListHeadersListView stickyListHeadersListView;
  @BindView(R.id.swipe) SwipeRefreshLayout swipe;
  @BindView(R.id.tvEmpty) TextView tvEmpty;
  @BindView(R.id.pbLoading) ProgressBar pbLoading;
  @BindView(R.id.tvLoading) TextView tvLoading;
  @BindView(R.id.rlLoading) RelativeLayout rlLoading;
  @BindView(R.id.ivEmptyGroup) AppCompatImageView ivEmptyGroup;
  @BindView(R.id.rlEmptyContainer) RelativeLayout rlEmptyContainer;
  @BindView(R.id.ivClearSearchText) ImageView clearSearchText;

  /**
   * Views must be bound before the tinting, swipe and search setup below use them; the first load
   * starts only after search is wired.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group);
    ButterKnife.bind(this);

    AndroidUtils.setStatusBarColor(this, R.color.option_cancel_color);
    ProgressBar progressBar =  findViewById(R.id.pbLoading);
    progressBar.getIndeterminateDrawable()
        .setColorFilter(ContextCompat.getColor(this, R.color.white),
            PorterDuff.Mode.SRC_IN);

    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    // A pull-to-refresh reloads the unfiltered list; refreshGroups then skips its own progress bar
    // because the swipe indicator is already showing.
    swipe.setOnRefreshListener(() -> {
      Logger.log("masuk swipe refresh action");
      refreshGroups();
    });

    pbLoading.getIndeterminateDrawable()
        .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary),
            PorterDuff.Mode.MULTIPLY);

    setupSearch();
    refreshGroups();
  }

  @Override public GroupStickyHeaderAdapter getGroupAdapter() {
    return (GroupStickyHeaderAdapter) stickyListHeadersListView.getAdapter();
  }

  private void setupSearch() {
    // Clearing the query also reloads the unfiltered list. The clear icon appears once the text is
    // non-empty and hides once it is empty again.
    clearSearchText.setOnClickListener(view -> {
          etSearch.getText().clear();
          refreshGroups();
        }
    );
    etSearch.addTextChangedListener(new TextWatcher() {

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) clearSearchText.setVisibility(View.VISIBLE);
      }

      public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) clearSearchText.setVisibility(View.GONE);
      }
    });
    // Both the keyboard's search action and IME_NULL, as sent by an Enter key, run the search.
    // Returning searchFromBox's result leaves the event unhandled when the query is blank.
    etSearch.setOnEditorActionListener((v, actionId, event) -> {
      Logger.log("event action id = " + actionId);
      if (actionId == EditorInfo.IME_ACTION_SEARCH
          || actionId == EditorInfo.IME_NULL) {
        return searchFromBox();
      }
      return false;
    });

    ivSearch.setOnClickListener(view -> {
      searchFromBox();
    });
  }

  /**
   * A blank or whitespace-only query shows a warning and returns false. Otherwise the untrimmed
   * text is searched and true is returned.
   */
  private boolean searchFromBox() {
    String query = etSearch.getText().toString();
    if (query.trim().isEmpty()) {
      MessageUtils.showToast(this, getString(R.string.warning_empty_keyword));
    } else {
      searchGroups(query);
      return true;
    }
    return false;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_group, menu);
    return true;
  }

  /**
   * Home closes the screen, the create item opens the create-group dialog with false, and anything
   * else goes to the superclass; only those two handled items return true outright.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.menu_create:
        showCreateGroupDialog(false);
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * BackPressHandler gets the first chance at a back press. If it does not take it, an open
   * dialogPopup is dismissed, and the screen closes only when no dialog is showing.
   */
  @Override public void onBackPressed() {
    if (!BackPressHandler.handleBackPress(this)) {
      if (dialogPopup != null && dialogPopup.isShowing()) {
        dialogPopup.dismiss();
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Copies each GroupData's fields into a SettingsData row tagged with the section type, keeping
   * input order.
   */
  private List<SettingsData> toGroupItems(List<GroupData> list, int type) {
    List<SettingsData> items = new ArrayList<SettingsData>(list.size());
    for (int i = 0; i < list.size(); i++) {
      GroupData item = list.get(i);
      SettingsData data = new SettingsData();
      data.setType(type);
      data.setGroupId(item.id);
      data.setGroupName(item.group_name);
      data.setImageUrl(item.image_url);
      data.setMemberCount(item.member_count);
      data.setOwnerName(item.owner_name);
      data.setIsOwner(item.is_owner);
      data.setPassword(item.password);
      data.setIsConnected(item.is_connected);
      data.setOutOfRange(item.out_of_range);
      data.setHasWebGallery(item.has_web_gallery);
      data.setGEnc(item.g_enc);
      items.add(data);
    }
    return items;
  }

  /**
   * An empty section still gets one row holding only its type, so the section keeps its place; for
   * example, no owned groups gives a single type-0 row.
   */
  private void addGroupSection(int type, List<SettingsData> items, List<GroupData> list) {
    if (list.isEmpty()) {
      SettingsData data = new SettingsData();
      data.setType(type);
      items.add(data);
    } else {
      items.addAll(toGroupItems(list, type));
    }
  }

  /**
   * Expects at least two lists. The first is changed in place, because owned groups are moved out
   * of it.
   */
  @SafeVarargs public final void showGroups(List<GroupData>... res) {
    final int FIRST = 0;
    final int SECOND = 1;
    List<GroupData> userGroupList = new ArrayList<GroupData>();

    // Moves each group whose is_owner is "1" out of the first list. For example, [A with "1", B
    // with "0"] leaves userGroupList [A] and the first list [B].
    Iterator<GroupData> it = res[FIRST].iterator();
    while (it.hasNext()) {
      GroupData g = it.next();
      if (g.is_owner.equals("1")) {
        userGroupList.add(g);
        it.remove();
      }
    }
    // Sections are added in a fixed order: 0 for owned groups, 1 for the rest of the first list, 2
    // for the second list. There are always at least three rows, since an empty section adds a
    // placeholder.
    List<SettingsData> items = new ArrayList<SettingsData>();
    addGroupSection(FIRST, items, userGroupList);
    addGroupSection(SECOND, items, res[FIRST]);
    addGroupSection(2, items, res[SECOND]);
    // The counts are real group numbers and leave out placeholder rows; for example, 2 owned, 0
    // remaining and 1 new gives counts 2, 0 and 1 but 4 rows.
    int ownCount = userGroupList.size();
    int oldCount = res[FIRST].size();
    int newCount = res[SECOND].size();
    // The empty view shows only when all three counts are zero.
    if (ownCount <= 0 && oldCount <= 0 && newCount <= 0) {
      rlEmptyContainer.setVisibility(View.VISIBLE);
    } else {
      rlEmptyContainer.setVisibility(View.GONE);
    }
    // The first call creates and attaches the adapter; later calls clear and refill the same
    // adapter, then notify it.
    if (stickyListHeadersListView.getAdapter() == null) {
      final GroupStickyHeaderAdapter adapter = new GroupStickyHeaderAdapter(this);
      bindAdapter(items, ownCount, oldCount, newCount, adapter);
      stickyListHeadersListView.setAdapter(adapter);
    } else {
      final GroupStickyHeaderAdapter adapter =
          (GroupStickyHeaderAdapter) stickyListHeadersListView.getAdapter();
      adapter.clear();
      bindAdapter(items, ownCount, oldCount, newCount, adapter);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Gives the adapter its rows and per-section counts, then turns its loading mode off.
   */
  private void bindAdapter(List<SettingsData> items, int ownCount, int oldCount, int newCount,
                           GroupStickyHeaderAdapter adapter) {
    adapter.setGroups(items, ownCount, oldCount, newCount);
    adapter.setLoadingMode(false);
  }

  /**
   * A call made while isBusy is set sends no request. Without parameters the request returns the
   * full list.
   */
  @Override public void refreshGroups() {
    if (!isBusy) {
      isBusy = true;
      if (!swipe.isRefreshing()) {
        showProgressBar();
      }
      Response.Listener<String> listener = (String res) -> {
        try {
          GroupResponse response = JsonParser.parse(res, GroupResponse.class);
          // Status "1" shows the lists and "2" clears isBusy so runSafely can send the refresh
          // again. Any other status, or a response that is null or has no status, leaves the
          // screen as it is.
          if (response != null && response.getStatusCode() != null) {
            switch (response.getStatusCode()) {
              case "1":
                showGroups(response.old_group, response.new_group);
                break;
              case "2":
                isBusy = false;
                runSafely(GroupActivity.this::refreshGroups);
                break;
              default:
                break;
            }
          }
        } catch (Exception e) {
          MessageUtils.showToast(this, "Invalid server response");
          ServerResponseLogger.logServerResponse(res);
        }
        // Reached after every response, so the busy flag and both loading indicators are reset.
        isBusy = false;
        swipe.setRefreshing(false);
        hideProgress();
      };
      CookieStringRequest postRequest = new CookieStringRequest(Request.Method.POST,
          "https://gallery.example/app/get_group_list",
          null,
          listener,
          new Response.ErrorListener() {
            // A network error resets the same state as a response does, so the next refresh or
            // search can start.
            @Override public void onErrorResponse(VolleyError error) {
              Log.e(getClass().getName(), "error volley = " + error.toString());
              MessageUtils.showToast(GroupActivity.this, "Connection failed");
              isBusy = false;
              swipe.setRefreshing(false);
              hideProgress();
            }
          });
      // The request is queued under the tag "GroupActivity".
      NetworkManager.getInstance(this)
          .addToRequestQueue(postRequest, "GroupActivity");
      Logger.log("end retrieve group list method");
    }
  }

  /**
   * Follows the refreshGroups flow but sends the query as the name parameter; a status "2" reply
   * repeats the search with the same name.
   */
  public void searchGroups(String name) {
    if (!isBusy) {
      isBusy = true;
      Logger.log("start retrieve group list method");
      if (!swipe.isRefreshing()) {
        showProgressBar();
      }
      Logger.log("url retrieve group list is " + "https://gallery.example/app/get_group_list");
      Map<String, String> params = new HashMap<String, String>();
      params.put("name", name);

      Response.Listener<String> listener = new Response.Listener<String>() {
        @Override public void onResponse(String res) {
          try {
            GroupResponse response = JsonParser.parse(res, GroupResponse.class);
            if (response != null && response.getStatusCode() != null) {
              switch (response.getStatusCode()) {
                case "1":
                  showGroups(response.old_group, response.new_group);
                  break;
                case "2":
                  isBusy = false;
                  runSafely(() -> searchGroups(name));
                  break;
                default:
                  break;
              }
            }
          } catch (Exception e) {
            MessageUtils.showToast(GroupActivity.this, "Invalid server response");
            ServerResponseLogger.logServerResponse(res);
          }
          isBusy = false;
          swipe.setRefreshing(false);
          hideProgress();
        }
      };
      CookieStringRequest postRequest = new CookieStringRequest(Request.Method.POST,
          "https://gallery.example/app/get_group_list",
          params,
          listener,
          new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              Log.e(getClass().getName(), "error volley = " + error.toString());
              MessageUtils.showToast(GroupActivity.this, "Connection failed");
              isBusy = false;
              swipe.setRefreshing(false);
              hideProgress();
            }
          });
      NetworkManager.getInstance(this)
          .addToRequestQueue(postRequest, "GroupActivity");
      Logger.log("end retrieve group list method");
    }
  }

  /**
   * Stops any swipe animation still running and starts ConnectedGroupRequester each time the
   * screen is stopped.
   */
  @Override protected void onStop() {
    super.onStop();
    swipe.setRefreshing(false);
    ConnectedGroupRequester.start(this);
  }

  @OnClick(R.id.ivSearch) public void onClick() {
    searchFromBox();
  }

  /*For Tutorial Show*/
  public void showSearchTutorial() {
    // When the search tutorial is closed the create tutorial follows, and closing that one redraws
    // the list if an adapter is attached.
    GroupTutorials.showSearch(this, R.id.ivSearch, view -> showCreateTutorial());
  }

  private void showCreateTutorial() {
    GroupTutorials.showFabCreate(this, R.id.menu_create, view -> {
      GroupStickyHeaderAdapter adapter = (GroupStickyHeaderAdapter)
          stickyListHeadersListView.getAdapter();
      if (adapter != null) adapter.notifyDataSetChanged();
    });
  }

  /**
   * Waits for the next layout pass so the list's visible positions are current, and removes the
   * listener at once so it runs a single time. The adapter position becomes a child index by
   * subtracting the first visible position; for example, position 7 with first visible 4 gives
   * child 3.
   */
  public void showTutorialAt(final int position) {
    ViewTreeObserver vto = stickyListHeadersListView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ViewTreeObserver vto = stickyListHeadersListView.getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(this);
        GroupTutorials.showMayKnow(GroupActivity.this,
            position - stickyListHeadersListView.getFirstVisiblePosition(), R.id.ivAction,
            stickyListHeadersListView, (view) -> refreshList());
      }
    });
  }

  /**
   * Same flow as showTutorialAt but shows GroupTutorials.showArroundYou; both redraw the list when
   * the overlay is closed.
   */
  public void showTutorialAtDelayed(final int position) {
    ViewTreeObserver vto = stickyListHeadersListView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ViewTreeObserver vto = stickyListHeadersListView.getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(this);
        GroupTutorials.showArroundYou(GroupActivity.this,
            position - stickyListHeadersListView.getFirstVisiblePosition(), R.id.ivAction,
            stickyListHeadersListView, (view) -> refreshList());
      }
    });
  }

  /**
   * The null check covers calls made before showGroups has attached an adapter.
   */
  private void refreshList() {
    if (stickyListHeadersListView.getAdapter() != null) {
      ((GroupStickyHeaderAdapter) stickyListHeadersListView.getAdapter()).notifyDataSetChanged();
    }
  }
}
