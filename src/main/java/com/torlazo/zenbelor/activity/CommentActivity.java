/*
 * Runs a comment screen on top of BaseCommentActivity: it loads pages of comments for one
 * notification, posts and deletes comments through API calls, and opens a reply screen for a
 * chosen comment. Each successful post or delete sets refreshNeeded, as does a reply screen that
 * reports the refresh action. finish() then turns that flag into a result intent carrying the
 * caller's index and id. Each fetched page is placed ahead of the comments already shown. The
 * load-more label stays wired to the next page token until the server returns none.
 */
package com.torlazo.zenbelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.CommentAdapter;
import com.torlazo.zenbelor.network.response.AddCommentResponse;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.CommentData;
import com.torlazo.zenbelor.network.response.GetCommentResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddCommentApi;
import unnamed.ApiCallback;
import unnamed.DeleteCommentApi;
import unnamed.GetCommentsApi;
import unnamed.MessageUtils;

public class CommentActivity extends BaseCommentActivity {

  /**
   * Request code for ReplyActivity, matched in onActivityResult to pick out its result.
   */
  private final int requestCode = 999;
  /**
   * Set to true after a successful post or delete, or when a reply result asks for a refresh;
   * nothing in this class sets it back to false.
   */
  private boolean refreshNeeded = false;

  /**
   * The result is always RESULT_OK. Only when refreshNeeded is set does the intent get the refresh
   * action plus the index (default 0) and id this screen was opened with, so the caller can tell a
   * plain close from one that needs a reload.
   */
  @Override public void finish() {
    Intent result = new Intent();
    if (refreshNeeded) {
      result.setAction("REFRESH DONK SAY!");
      result.putExtra("index", getIntent().getIntExtra("index", 0));
      result.putExtra("id", getIntent().getStringExtra("id"));
    }
    setResult(Activity.RESULT_OK, result);
    super.finish();
    // Called after super.finish() so the slide-down exit animation replaces the default one for
    // this close.
    overridePendingTransition(0, R.anim.slide_down);
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, so coming back from ReplyActivity also plays the slide-up animation.
    overridePendingTransition(R.anim.slide_up, 0);
  }

  /**
   * Only a RESULT_OK reply result with the refresh action sets the flag, so changes made on the
   * reply screen are passed on to this screen's own caller through finish().
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    if (requestCode == this.requestCode
        && resultCode == Activity.RESULT_OK
        && data.getAction() != null
        && data.getAction().equals("REFRESH DONK SAY!")) {
      refreshNeeded = true;
    }
  }

  /**
   * An empty nextPage asks for the first page; otherwise next_page is sent so the server returns
   * the page after the ones already loaded.
   */
  @Override void loadComments(final String notifId, String nextPage) {
    showLoading();
    Map<String, String> params = new HashMap<String, String>();
    params.put("notif_id", notifId);
    if(!TextUtils.isEmpty(nextPage)) {
      params.put("next_page", nextPage);
    }
    new GetCommentsApi().setParams(params).execute(this, new ApiCallback() {
      @Override public void onError(String error) {
        MessageUtils.showToast(CommentActivity.this, getString(R.string.get_comment_error));
        hideLoading();
      }

      @Override public void onResponse(BaseResponse response) {
        final GetCommentResponse res = (GetCommentResponse) response;
        // With no next page the label is hidden and loses its listener; otherwise a click loads
        // that page for the same notifId.
        if(TextUtils.isEmpty(res.getNext_page())) {
          tvLoadMore.setVisibility(View.GONE);
          tvLoadMore.setOnClickListener(null);
        } else {
          tvLoadMore.setVisibility(View.VISIBLE);
          tvLoadMore.setOnClickListener(view -> loadComments(notifId, res.getNext_page()));
        }
        if(res.getComment_list() == null || res.getComment_list().isEmpty())  {
          //do nothing
        } else {
          CommentAdapter adapter = (CommentAdapter) lv.getAdapter();
          if(adapter != null) {
            // When comments are already shown, the fetched page goes first and the existing ones
            // follow. For example, fetched [c1, c2] plus shown [c3] becomes [c1, c2, c3], and the
            // list scrolls to the top where the new ones are.
            if(adapter.getCount() > 0) {
              res.getComment_list().addAll(adapter.getComments());
              adapter.setComments(res.getComment_list());
              lv.smoothScrollToPosition(0);
            } else {
              // An adapter with no rows just takes the page and scrolls to its last comment.
              adapter.setComments(res.getComment_list());
              lv.smoothScrollToPosition(adapter.getCount() - 1);
            }
          } else {
            // On the first load the adapter is created and the list jumps, without animation, to
            // the last comment.
            adapter = new CommentAdapter(CommentActivity.this);
            adapter.setComments(res.getComment_list());
            lv.setAdapter(adapter);
            lv.setSelection(adapter.getCount() - 1);
          }
        }
        hideLoading();
      }
    });
  }

  /**
   * A null parent means a top-level comment, deleted by comment_id. Otherwise the comment is a
   * reply, deleted by reply_id.
   */
  @Override void deleteComment(final CommentData parent, final CommentData comment) {
    Map<String, String> map = new HashMap<String, String>();
    if(parent == null) {
      map.put("comment_id", "" + comment.getId());
    } else {
      map.put("reply_id", "" + comment.getId());
    }
    new DeleteCommentApi().setParams(map).execute(this, new ApiCallback() {
      @Override public void onError(String error) {
        MessageUtils.showToast(CommentActivity.this, getString(R.string.delete_failed_error));
      }

      @Override public void onResponse(BaseResponse response) {
        if(parent == null) {
          CommentAdapter adapter = (CommentAdapter) lv.getAdapter();
          adapter.removeComment(comment);
        } else {
          // The reply is removed from its parent in memory and the parent's count drops by one, so
          // the adapter only has to redraw and no reload is needed.
          parent.getReplies().remove(comment);
          parent.setReply_count(parent.getReply_count() - 1);
          CommentAdapter adapter = (CommentAdapter) lv.getAdapter();
          adapter.notifyDataSetChanged();
        }
        refreshNeeded = true;
      }
    });
  }

  /**
   * ivComment is enabled again on both success and failure, so the send control works again after
   * either outcome; the input is cleared only on success.
   */
  @Override void postComment(final String notifId, final String comment) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("notif_id", notifId);
    map.put("comment", comment);
    new AddCommentApi().setParams(map).execute(this, new ApiCallback() {
      @Override public void onError(String error) {
        MessageUtils.showToast(CommentActivity.this, getString(R.string.post_comment_failed));
        ivComment.setEnabled(true);
      }

      @Override public void onResponse(BaseResponse response) {
        final AddCommentResponse res = (AddCommentResponse) response;
        CommentAdapter adapter = (CommentAdapter) lv.getAdapter();
        if(adapter != null) {
          // The new comment is appended at the end and the list scrolls down to it.
          adapter.addComment(res.getComment());
          adapter.notifyDataSetChanged();
          lv.smoothScrollToPosition(lv.getCount() - 1);
        } else {
          // With no adapter yet, the new comment becomes the only row of a fresh list.
          adapter = new CommentAdapter(CommentActivity.this);
          List<CommentData> list = new ArrayList<CommentData>();
          list.add(res.getComment());
          adapter.setComments(list);
          lv.setAdapter(adapter);
          lv.setSelection(adapter.getCount() - 1);
        }
        etComment.setText("");
        refreshNeeded = true;
        ivComment.setEnabled(true);
      }
    });
  }

  /**
   * Starts ReplyActivity for the given comment id, optionally with the keyboard open; its result
   * comes back to onActivityResult under requestCode.
   */
  public void openReply(String id, boolean openKeyboard){
    Intent i = new Intent(CommentActivity.this, ReplyActivity.class);
    i.putExtra("id", id);
    i.putExtra("openKeyboard", openKeyboard);
    startActivityForResult(i, requestCode);
  }
}
