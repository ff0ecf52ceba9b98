/*
 * Shows the replies to one comment and lets the user page through them, post a reply and delete
 * one. The base class calls loadComments, postComment and deleteComment. Their callbacks update
 * the CommentAdapter on lv, creating it on first use. Deleting or posting sets dataChanged, and
 * finish reports that to the caller through the result Intent's action.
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
import com.torlazo.zenbelor.network.response.GetRepliesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddCommentApi;
import unnamed.ApiCallback;
import unnamed.DeleteCommentApi;
import unnamed.LoadRepliesRequest;
import unnamed.MessageUtils;

public class ReplyActivity extends BaseCommentActivity {

    /**
     * Set after any successful delete or post; read only in finish.
     */
    private boolean dataChanged = false;

    @Override
    void loadComments(final String commentId, String nextPage) {
        // hideLoading is called on both the error and the success path, so the loading state
        // always ends.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        // The next_page parameter is sent only for later pages; an empty or null nextPage loads
        // the first page.
        if (!TextUtils.isEmpty(nextPage))
            params.put("next_page", nextPage);
        new LoadRepliesRequest().setParams(params)
                .execute(this, new ApiCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        MessageUtils.showToast(ReplyActivity.this,
                                getString(R.string.error_load_reply));
                        hideLoading();
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        final GetRepliesResponse repliesResponse = (GetRepliesResponse) response;
                        // An empty next_page means there are no more pages. Otherwise the
                        // load-more view reloads with the returned token, and each response
                        // replaces the listener set by the previous one.
                        if (TextUtils.isEmpty(repliesResponse.getNext_page())) {
                            tvLoadMore.setVisibility(View.GONE);
                            tvLoadMore.setOnClickListener(null);
                        } else {
                            tvLoadMore.setVisibility(View.VISIBLE);
                            tvLoadMore.setOnClickListener(v -> loadComments(commentId,
                                    repliesResponse.getNext_page()));
                        }
                        // A null or empty reply list leaves the adapter untouched, so the comments
                        // already shown stay.
                        if (repliesResponse.getReply_list() != null &&
                                !repliesResponse.getReply_list().isEmpty()) {
                            CommentAdapter adapter = (CommentAdapter) lv.getAdapter();
                            if (adapter != null) {
                                if (adapter.getCount() > 0) {
                                    // The existing comments go after the new page. Example:
                                    // showing [c, d] and receiving [a, b] gives [a, b, c, d], and
                                    // the list scrolls to the top, where the new page now sits.
                                    repliesResponse.getReply_list().addAll(adapter.getComments());
                                    adapter.setComments(repliesResponse.getReply_list());
                                    lv.smoothScrollToPosition(0);
                                } else {
                                    adapter.setComments(repliesResponse.getReply_list());
                                    // When the adapter exists but is empty, the replies are shown
                                    // as they came and the list scrolls to the last one.
                                    lv.smoothScrollToPosition(adapter.getCount() - 1);
                                }
                            } else {
                                adapter = new CommentAdapter(ReplyActivity.this);
                                adapter.setComments(repliesResponse.getReply_list());
                                lv.setAdapter(adapter);
                                // On the first load the list jumps to the last reply at once,
                                // without a scroll animation.
                                lv.setSelection(adapter.getCount() - 1);
                            }
                        }
                        hideLoading();
                    }
                });
    }

    @Override
    void deleteComment(CommentData parent, CommentData reply) {
        Map<String, String> params = new HashMap<>();
        // The id is turned into a string by concatenating it with "".
        params.put("reply_id", ""+reply.getId());
        new DeleteCommentApi().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onError(String errorMessage) {
                MessageUtils.showToast(ReplyActivity.this, getString(R.string.error_delete_comment));
            }

            @Override
            public void onResponse(BaseResponse response) {
                // A null parent means the reply is a top-level row of the adapter. Otherwise it
                // sits in the parent's replies list, and only a redraw is needed after removing
                // it.
                if(parent == null) {
                    ((CommentAdapter)lv.getAdapter()).removeComment(reply);
                }
                else {
                    parent.getReplies().remove(reply);
                    ((CommentAdapter) lv.getAdapter()).notifyDataSetChanged();
                }
                dataChanged = true;
            }
        });
    }

    @Override
    void postComment(String commentId, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("comment", comment);
        new AddCommentApi().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onError(String errorMessage) {
                MessageUtils.showToast(ReplyActivity.this, getString(R.string.error_send_comment));
                // ivComment is enabled again on both error and success. On error etComment keeps
                // its text so the reply can be sent again.
                ivComment.setEnabled(true);
            }

            @Override
            public void onResponse(BaseResponse response) {
                AddCommentResponse addCommentResponse = (AddCommentResponse) response;
                CommentAdapter adapter = (CommentAdapter) lv.getAdapter();
                if (adapter != null) {
                    // The new reply is appended at the end, and the list scrolls to it.
                    adapter.addComment(addCommentResponse.getComment());
                    adapter.notifyDataSetChanged();
                    lv.smoothScrollToPosition(lv.getCount() - 1);
                } else {
                    // The first reply posted when no adapter exists yet starts a new one-item
                    // list.
                    adapter = new CommentAdapter(ReplyActivity.this);
                    List<CommentData> comments = new ArrayList<>();
                    comments.add(addCommentResponse.getComment());
                    adapter.setComments(comments);
                    lv.setAdapter(adapter);
                    lv.setSelection(adapter.getCount() - 1);
                }
                etComment.setText("");
                dataChanged = true;
                ivComment.setEnabled(true);
            }
        });
    }

    @Override
    public void finish() {
        Intent i = new Intent();
        // The result is always RESULT_OK; the caller can tell that something changed only by this
        // action being set on the Intent.
        if(dataChanged)
            i.setAction("REFRESH DONK SAY!");
        setResult(Activity.RESULT_OK, i);
        super.finish();
        // The transition is set right after finish and uses the platform fade-out for the closing
        // screen.
        overridePendingTransition(android.R.anim.fade_out, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the platform fade-in is used as the entering animation.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }
}
