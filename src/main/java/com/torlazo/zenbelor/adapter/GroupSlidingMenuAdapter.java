/*
 * List adapter for groups shown in a ListView hosted by a BaseGroupActivity; each row shows a
 * rounded image, a name, a member count, an owner line, a lock icon and a join/unjoin button.
 * getView reuses rows through a ViewHolder tag and resets the join button. It then configures the
 * button by ownership, connection state and password, wiring clicks that call back into the
 * activity to send a join, open the group menu, or show a join or group dialog. The context must
 * be a BaseGroupActivity, since every click handler casts it to that class.
 */
package com.torlazo.zenbelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.GlideException;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.BaseGroupActivity;
import com.torlazo.zenbelor.activity.SingleImageActivity;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import unnamed.GroupListAdapter;
import unnamed.AndroidUtils;

public class GroupSlidingMenuAdapter extends GroupListAdapter {

    public GroupSlidingMenuAdapter(Context context, List<GroupData> groups) {
        super(context);
        // The list is kept by reference in the inherited groups field, which getGroups returns and
        // the last-row check reads.
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_card_groups, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupData data = getGroup(position);

        loadImage(data.image_url, holder.iv);
        holder.tvTop.setText(data.group_name);
        holder.tvCounter.setText(data.member_count);
        // Ownership and connection are held as strings, and "1" is read as true.
        final boolean isOwner = data.is_owner.equals("1");

        // The button label decides the action. An Unjoin label flips to Join, passes the group to
        // removeGroup and calls AndroidUtils.setListViewHeightToContent on the parent, which must
        // be a ListView. A Join label flips to Unjoin. In both cases sendJoinGroup is called with
        // the stored password when the user owns the group or it is connected, and with null
        // otherwise; both flags come from the data bound to this row.
        final View.OnClickListener buttonClick = v -> {
            if (holder.tvJoin.getText().equals(getContext().getString(R.string.unjoin))) {
                updateJoinButton(holder, false);
                removeGroup(data);
                AndroidUtils.setListViewHeightToContent((ListView) parent);
            } else if (holder.tvJoin.getText().equals(getContext().getString(R.string.join))) {
                updateJoinButton(holder, true);
            }

            if (isOwner || data.is_connected.equals("1"))
                ((BaseGroupActivity) getContext()).sendJoinGroup(data, data.password);
            else
                ((BaseGroupActivity) getContext()).sendJoinGroup(data, null);
        };
        // A row with no join state keeps no button state from the group it showed before.
        holder.tvJoin.setOnClickListener(null);
        updateJoinButton(holder, false);

        if (isOwner) {
            final String text = getContext().getString(R.string.created_by_me);
            holder.tvBottom.setText(text);
            holder.tvInvite.setVisibility(View.VISIBLE);
            holder.ivLock.setVisibility(View.GONE);
            holder.tvInvite.setOnClickListener(v -> {
                ((BaseGroupActivity) getContext()).showGroupMenu(holder.tvInvite, data);
            });
            // An owner row gets a working join button only when a connection state is present;
            // otherwise the reset above leaves it labelled Join with no listener.
            if (!TextUtils.isEmpty(data.is_connected)) {
                holder.tvJoin.setOnClickListener(buttonClick);
                updateJoinButton(holder, data.is_connected.equals("1"));
            }
        } else {
            String text = getContext().getString(R.string.created_by) + " " + data.owner_name;
            holder.tvBottom.setText(text);
            holder.tvInvite.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(data.is_connected)) {
                if (data.is_connected.equals("1") /* as joined group */) {
                    holder.ivLock.setVisibility(View.GONE);
                    updateJoinButton(holder, true);
                    holder.tvJoin.setOnClickListener(buttonClick);
                } else {
                    // password-protected groups ask for the password before joining
                    if (TextUtils.isEmpty(data.password)) {
                        holder.tvJoin.setOnClickListener(buttonClick);
                    } else {
                        // Here the activity's join dialog handles the tap instead of buttonClick,
                        // so the label is not flipped by this click.
                        View.OnClickListener showJoinGroupDialog = v -> {
                            ((BaseGroupActivity) getContext()).showJoinGroupDialog(data);
                        };
                        holder.tvJoin.setOnClickListener(showJoinGroupDialog);
                    }
                    updateJoinButton(holder, false);
                }
            }
        }

        // This runs after both branches and overrides the lock visibility they set, so the icon
        // depends only on whether a password is present.
        if (TextUtils.isEmpty(data.password)) {
            holder.ivLock.setVisibility(View.GONE);
        } else {
            holder.ivLock.setVisibility(View.VISIBLE);
        }

        // Only the last group hides its divider; with 3 groups, only position 2 does.
        if (position == getGroups().size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // The group is looked up again at click time using the captured position, not the data
        // bound above.
        final View.OnClickListener openDialogListener = v -> {
            ((BaseGroupActivity) getContext()).showGroupDialog(getGroup(position));
        };
        holder.llMidTextContainer.setOnClickListener(openDialogListener);

        return convertView;
    }

    private void loadImage(final String url, final ImageView imageView) {
        final Context context = getContext();
        // Corners are rounded by 5 dp converted to pixels for this screen; the default group
        // background covers loading, failure and a null url.
        final RequestOptions options = new RequestOptions()
            .transform(new RoundedCorners((int) AndroidUtils.dpToPx(context, 5.0F)))
            .placeholder(R.drawable.default_group_background)
            .error(R.drawable.default_group_background)
            .fallback(R.drawable.default_group_background);
        Glide.with(context)
            .load(url)
            .apply(options)
            .listener(new RequestListener<Drawable>() {
                // A failed load removes any click handler left from an earlier image on this
                // recycled view, so a tap cannot open the viewer for a picture that is not shown.
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                            Target<Drawable> target, boolean isFirstResource) {
                    imageView.setOnClickListener(null);
                    // Returning false from either callback lets Glide still set the error drawable
                    // or the loaded image on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only a loaded image becomes tappable; a tap starts SingleImageActivity with
                    // the url as the "url" extra.
                    imageView.setOnClickListener(v -> {
                        final Intent intent = new Intent(context, SingleImageActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    });
                    return false;
                }
            })
            .thumbnail(0.1f)
            .into(imageView);
    }

    @Override
    public List<GroupData> getGroups() {
        return groups;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * This label is the state that buttonClick compares against later, so it must be exactly the
     * join or unjoin string.
     */
    private void updateJoinButton(ViewHolder holder, boolean isJoined) {
        holder.tvJoin.setText(isJoined ? getContext().getString(R.string.unjoin) : getContext().getString(R.string.join));
    }

    public static class ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv_invite)
        TextView tvInvite;
        @BindView(R.id.tv_join)
        TextView tvJoin;
        @BindView(R.id.iv_lock)
        ImageView ivLock;
        @BindView(R.id.ll_buttons_container)
        LinearLayout llButtonsContainer;
        @BindView(R.id.tvTop)
        TextView tvTop;
        @BindView(R.id.tvBottom)
        TextView tvBottom;
        @BindView(R.id.tv_counter)
        TextView tvCounter;
        @BindView(R.id.bottomLine)
        ContinuedLineView bottomLine;
        @BindView(R.id.ll_mid_container)
        LinearLayout llMidTextContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
