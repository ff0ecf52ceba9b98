/*
 * List adapter that shows group members as ListView rows, each with a round avatar, a name, a
 * share count and a blocked icon. getView inflates a new row or reuses a recycled one, keeping its
 * view references in a ViewHolder stored as the view tag, then fills it through helper methods
 * from the PeopleData at that position. Items arrive only through setItems, which swaps the
 * backing list and redraws; getCount and getPeopleAt read that same list. Rows are displayed but
 * never enabled.
 */
package com.torlazo.zenbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.BasePeopleData;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.view.CheckableImageView;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.LinkedList;

import com.bumptech.glide.request.RequestOptions;
import unnamed.PeopleAdapter;
import com.bumptech.glide.Glide;

public class GroupMemberAdapter extends PeopleAdapter {
    private ListView listView;
    /**
     * Starts empty, so getCount returns 0 until setItems supplies a list; positions index straight
     * into it.
     */
    private LinkedList<PeopleData> items = new LinkedList<>();

    public GroupMemberAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPeopleAt(position);
    }

    public PeopleData getPeopleAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The overflow, request and camera icons are hidden once, when the row is inflated;
        // nothing later changes them, so recycled rows keep them hidden.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_card_share, parent, false);
            holder = new ViewHolder(convertView);
            holder.ivOverflow.setVisibility(View.GONE);
            holder.ivRequest.setVisibility(View.GONE);
            holder.ivCamera.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PeopleData data = getPeopleAt(position);
        if (data != null) {
            loadImage(data.image_url, holder.iv);
            holder.tvTop.setText(data.name);
            updateShareCount(holder, data);
            updateBlockedIcon(holder, data);
            updateBottomLine(position, holder);
        }
        return convertView;
    }

    private void updateBottomLine(int position, ViewHolder holder) {
        // Only the final row swaps its divider for a spacer: with 5 items, position 4 hides
        // bottomLine and shows space, while positions 0 to 3 do the reverse.
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.space.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.GONE);
        }
    }

    private void updateBlockedIcon(ViewHolder holder, PeopleData data) {
        // Comparing from the literal side means a null blocked value hides the icon instead of
        // throwing.
        if ("1".equals(data.blocked)) {
            holder.ivBlock.setVisibility(View.VISIBLE);
        } else {
            holder.ivBlock.setVisibility(View.GONE);
        }
    }

    private void loadImage(String url, ImageView imageView) {
        // The avatar is cropped to a circle; the same account drawable shows while loading, when
        // loading fails and when url is null, and a tenth-size thumbnail is requested first.
        final RequestOptions options = new RequestOptions()
            .circleCrop()
            .placeholder(R.drawable.ic_account_circle_white_48dp)
            .error(R.drawable.ic_account_circle_white_48dp)
            .fallback(R.drawable.ic_account_circle_white_48dp);
        Glide.with(getContext())
            .load(url)
            .apply(options)
            .thumbnail(0.1f)
            .into(imageView);
    }

    private void updateShareCount(ViewHolder holder, BasePeopleData data) {
        // today_share_count must hold a decimal integer string, or parseInt throws. The parsed
        // value both picks the plural form and fills the format argument, so "1" and "3" can
        // produce different wording.
        final int shareCount = Integer.parseInt(data.today_share_count);
        final String text = getContext().getResources().getQuantityString(R.plurals.member_share_count, shareCount, shareCount);
        holder.tvBottom.setText(text);
    }

    /**
     * The given list is kept by reference, not copied, and the redraw is triggered right away.
     */
    public void setItems(LinkedList<PeopleData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Returning false for every position, together with areAllItemsEnabled, keeps rows from being
     * selected or clicked through the list.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    static class ViewHolder {
        @BindView(R.id.bottomLine)
        ContinuedLineView bottomLine;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.rl)
        RelativeLayout rlContentMain;
        @BindView(R.id.tvTop)
        TextView tvTop;
        @BindView(R.id.space)
        Space space;
        @BindView(R.id.iv_overflow)
        ImageView ivOverflow;
        @BindView(R.id.tvBottom)
        TextView tvBottom;
        @BindView(R.id.civ)
        CheckableImageView civ;
        @BindView(R.id.iv_block)
        ImageView ivBlock;
        @BindView(R.id.iv_request)
        ImageView ivRequest;
        @BindView(R.id.iv_camera)
        ImageView ivCamera;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The checkable image is hidden as soon as the views are bound, for every row this
            // holder serves.
            civ.setVisibility(View.GONE);
        }
    }
}
