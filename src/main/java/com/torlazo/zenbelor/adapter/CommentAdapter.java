/*
 * Shows CommentData rows, each inflated from comment_row_item. The same layout is reused for
 * nested replies inside a comment's ll_replies container. getView branches on the hosting
 * activity: under CommentActivity it adds the last replies and a link to the rest, and in any
 * other activity the reply action only opens the keyboard. Every mutator ends with
 * notifyDataSetChanged, so the attached list redraws.
 */
package com.torlazo.zenbelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.BaseCommentActivity;
import com.torlazo.zenbelor.activity.CommentActivity;
import com.torlazo.zenbelor.network.response.CommentData;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeUtil;

/**
 * Comments of a notification (in CommentActivity, each with its replies below it) or replies of a
 * comment (in ReplyActivity). Each row has a reply and a delete action; a comment with more
 * replies than it shows links to its reply thread.
 */
public class CommentAdapter extends BaseAdapter {

    /** Replies shown under a comment; the rest are behind the replies link. */
    private static final int SHOWN_REPLIES = 2;

    /**
     * Used as the inflater context, the Glide scope and the receiver of the row actions.
     */
    private final BaseCommentActivity activity;
    private List<CommentData> comments = new ArrayList<>();

    public CommentAdapter(BaseCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later add, remove and clear change that same
     * list.
     */
    public void setComments(List<CommentData> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public List<CommentData> getComments() {
        return comments;
    }

    public void addComment(CommentData comment) {
        comments.add(comment);
        notifyDataSetChanged();
    }

    /**
     * List.remove matches with equals, and CommentData as shown doesn't override it, so the
     * instance taken from this list must be passed.
     */
    public void removeComment(CommentData comment) {
        comments.remove(comment);
        notifyDataSetChanged();
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id no longer names the same comment after an insert or a
        // removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep the previous comment's state, so every view that a branch below may
        // change is reset first.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.comment_row_item, parent, false);
        final CommentData comment = comments.get(position);
        bind(row, comment, null);

        TextView reply = row.findViewById(R.id.tv_reply);
        // Reset because bind hides tv_reply on nested rows, and the layout is shared.
        reply.setVisibility(View.VISIBLE);
        LinearLayout replies = row.findViewById(R.id.ll_replies);
        // Without this, a recycled row would still show the previous comment's replies.
        replies.removeAllViews();
        TextView moreReplies = row.findViewById(R.id.tv_more_replies);
        moreReplies.setVisibility(View.GONE);
        if (activity instanceof CommentActivity) {
            CommentActivity commentActivity = (CommentActivity) activity;
            // The id is turned into a string once, and the two openReply lambdas capture it. true
            // comes from the reply action and false from the more-replies link.
            String id = "" + comment.getId();
            reply.setOnClickListener(v -> commentActivity.openReply(id, true));
            List<CommentData> list = comment.getReplies() == null ? new ArrayList<>() : comment.getReplies();
            // Shows only the last SHOWN_REPLIES entries. With 5 replies, i runs over 3 and 4; with
            // 1 reply, it starts at 0.
            for (int i = Math.max(0, list.size() - SHOWN_REPLIES); i < list.size(); i++) {
                View nested = LayoutInflater.from(activity).inflate(R.layout.comment_row_item, replies, false);
                bind(nested, list.get(i), comment);
                replies.addView(nested);
            }
            // Replies that are not shown. reply_count 7 with 5 listed gives 7 − 2 = 5. reply_count
            // 1 with 1 listed gives 0, so there is no link.
            int hidden = comment.getReply_count() - Math.min(list.size(), SHOWN_REPLIES);
            if (hidden > 0) {
                moreReplies.setVisibility(View.VISIBLE);
                moreReplies.setText(activity.getResources().getQuantityString(R.plurals.more_replies, hidden, hidden));
                moreReplies.setOnClickListener(v -> commentActivity.openReply(id, false));
            }
        } else {
            reply.setOnClickListener(v -> activity.showKeyboard());
        }
        return row;
    }

    /** Fills one comment or reply; parent is the comment a nested reply belongs to, else null. */
    private void bind(View row, final CommentData comment, final CommentData parent) {
        // The default avatar covers loading, a failed load and a null URL.
        Glide.with(activity).load(comment.getAvatar())
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).fallback(R.drawable.default_avatar))
                .into((ImageView) row.findViewById(R.id.iv_avatar));
        ((TextView) row.findViewById(R.id.tv_name)).setText(comment.getName());
        ((TextView) row.findViewById(R.id.tv_comment)).setText(comment.getComment());
        ((TextView) row.findViewById(R.id.tv_time)).setText(TimeUtil.getRelativeTime(comment.getTime()));
        // parent lets the activity tell a top-level comment (null) from a reply when it deletes.
        row.findViewById(R.id.tv_delete).setOnClickListener(v -> activity.confirmDeleteComment(comment, parent));
        if (parent != null) {
            // Nested replies get no reply action of their own.
            row.findViewById(R.id.tv_reply).setVisibility(View.GONE);
        }
    }
}
