/*
 * Comment screen skeleton for posts: subclasses supply loading, posting and deleting through three
 * abstract methods. onCreate binds the shared layout, limits input to 255 characters and wires the
 * send button to postComment with the post id from the intent extra "id". Every onResume clears
 * the list adapter and reloads the first page. Deletion runs through a confirmation popup before
 * deleteComment is called.
 */
package com.torlazo.zenbelor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.adapter.CommentAdapter;
import com.torlazo.zenbelor.network.response.CommentData;

import unnamed.AndroidUtils;
import unnamed.CustomPopupBuilder;
import unnamed.MessageUtils;

public abstract class BaseCommentActivity extends BaseActivity {

    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.pb_comment)
    ProgressBar pbComment;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_load_more)
    TextView tvLoadMore;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 255 characters, such as a 300-character paste, is cut to its first
                // 255. setText fires this watcher again, but the length is then exactly 255, so no
                // further cut happens. The cursor is then moved to the end.
                if(s.length() > 255){
                    MessageUtils.showToast(BaseCommentActivity.this,getString(R.string.restrict_max_comment));
                    etComment.setText(s.subSequence(0,255));
                    etComment.setSelection(etComment.getText().length());
                }
            }
        });

        // The keyboard opens after a 500 ms delay when the launching intent sets openKeyboard to
        // true.
        if(getIntent().getBooleanExtra("openKeyboard", false))
            new Handler().postDelayed(() -> AndroidUtils.showKeyboard(BaseCommentActivity.this, etComment), 500);

        String postId = getIntent().getStringExtra("id");

        ivComment.setOnClickListener(v -> {
            String comment = etComment.getText().toString();
            // Only a zero-length comment is rejected; text made only of spaces still gets posted.
            if(comment.isEmpty())
                MessageUtils.showToast(this, getString(R.string.comment_must_not_be_empty));
            else {
                // The send button is disabled before postComment is called, so repeated taps do
                // not reach postComment again through this listener.
                ivComment.setEnabled(false);
                postComment(postId, comment);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String postId = getIntent().getStringExtra("id");
        // Skips clearing on the first resume, when the list has no adapter yet; the cast requires
        // the adapter to be a CommentAdapter.
        if(lv!=null && lv.getAdapter()!=null)
            ((CommentAdapter) lv.getAdapter()).clear();
        // A null nextPage asks for the first page of comments.
        loadComments(postId,null);
    }

    public void confirmDeleteComment(CommentData comment,CommentData parent){
        CustomPopupBuilder builder=new CustomPopupBuilder(this);
        builder.setMessage(getString(R.string.conf_delete_comment))
                .setPositiveListener(v-> {
                    // The arguments are swapped compared with this method's own: deleteComment
                    // takes the parent first.
                    deleteComment(parent,comment);
                    builder.dismissSilently();
                }).show();
    }

    abstract void loadComments(String postId,String nextPage);
    abstract void postComment(String postId,String comment);
    abstract void deleteComment(CommentData parent,CommentData comment);

    protected void showLoading() {
        pb.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() { pb.setVisibility(View.GONE); }

    public void showKeyboard() { AndroidUtils.showKeyboard(this, etComment); }

}
