/*
 * Lets the user pick people for a group invite. Rows reuse list_item_people with the overflow,
 * request and camera icons hidden, and the check icon toggles the person's user_id in selectedIds.
 * Selection is kept by user_id in a set apart from the people list, so getView restores each row's
 * checked state from the set on every bind, whatever row is recycled or list is set. The adapter
 * itself is the click listener for every check icon and reports each toggle to an optional
 * SelectionListener. List writes happen under the inherited LOCK and are then followed by
 * notifyDataSetChanged.
 */
package com.torlazo.zenbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.view.CheckableImageView;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.PeopleAdapter;

public class PeopleGroupInviteAdapter extends PeopleAdapter implements View.OnClickListener {

    private ArrayList<PeopleData> people = new ArrayList<>();
    /**
     * Ids of the chosen people. The set is not pruned when people are removed, cleared or
     * replaced.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * May stay null, in which case selection changes are not reported.
     */
    private SelectionListener listener;

    public PeopleGroupInviteAdapter(Context context) {
        super(context);
    }

    public void addPerson(PeopleData person) {
        synchronized (LOCK) {
            people.add(person);
        }

        notifyDataSetChanged();
    }

    public void removePerson(PeopleData person) {
        synchronized (LOCK) {
            people.remove(person);
        }

        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            people.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return people.size();
    }

    public PeopleData getPerson(int index) {
        return people.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_item_people, parent, false);
            holder = new ViewHolder(convertView);
            // These icons are hidden only at inflation. Since nothing here shows them again,
            // recycled rows keep them hidden.
            holder.ivOverflow.setVisibility(View.GONE);
            holder.ivRequest.setVisibility(View.GONE);
            holder.ivCamera.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PeopleData person = getPerson(position);

        if (person != null) {
            loadPhoto(person, holder.iv);

            holder.tvTop.setText(person.name);

            // Set on every bind, because a recycled row may carry an inactive person's gray.
            holder.tvTop.setTextColor(ContextCompat.getColor(getContext(),
                    isActive(person) ? android.R.color.black : R.color.colorIconOverflow));

            updateShareCount(holder, person);
            updateIcon(holder, person);
            // Taking the checked state from the set keeps a recycled row from showing the previous
            // person's selection.
            holder.civ.setChecked(selectedIds.contains(person.user_id));

            updateBlockState(holder, person);
            updateDivider(position, holder);

            // The tag carries the user_id, so the single shared onClick can tell whose icon was
            // tapped.
            holder.civ.setTag(person.user_id);
            holder.civ.setOnClickListener(this);

        }

        return convertView;
    }

    /**
     * Only the block badge follows the blocked value, so the check icon stays usable for blocked
     * people as well.
     */
    private void updateBlockState(ViewHolder holder, PeopleData person) {
        if (person.blocked.equals("1")) {
            holder.ivBlock.setVisibility(View.VISIBLE);
        } else if (person.blocked.equals("0")) {
            holder.ivBlock.setVisibility(View.GONE);
        }
    }

    /**
     * The last row hides its divider. Unlike the other adapter, space is never changed here.
     */
    private void updateDivider(int position, ViewHolder holder) {
        if (position == (getCount() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    private void updateShareCount(ViewHolder holder, PeopleData person) {
        // A non-numeric today_share_count throws NumberFormatException. count both picks the
        // plural form and fills the format argument.
        int count = Integer.parseInt(person.today_share_count);
        String text = getContext().getResources().getQuantityString(R.plurals.share_count, count, count);

        holder.tvBottom.setText(text);
    }

    private void updateIcon(ViewHolder holder, PeopleData person) {
        // This uses the same test as isActive: active people get the gray circle and inactive ones
        // the red circle.
        if (!person.out_of_range.equals("1") && person.online != 0) {
            holder.civ.setImageResource(R.drawable.bg_circle_gray);
        } else {
            holder.civ.setImageResource(R.drawable.bg_circle_red);
        }
    }

    private boolean isActive(PeopleData person) {
        return !person.out_of_range.equals("1") && person.online != 0;
    }

    private void loadPhoto(PeopleData person, ImageView iv) {
        iv.setAlpha(isActive(person) ? 1f : 0.2f);

        RequestOptions imageOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.bg_gray)
                .error(R.drawable.bg_gray)
                .fallback(R.drawable.bg_gray);

        Glide.with(getContext())
                .load(person.image_url)
                .apply(imageOptions)
                .thumbnail(0.1f)
                .into(iv);
    }

    @Override
    public void add(Object obj) {
        addPerson((PeopleData) obj);
    }

    @Override
    public void remove(Object obj) {
        removePerson((PeopleData) obj);
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    public void setPeople(ArrayList<PeopleData> people) {
        synchronized (LOCK) {
            this.people = people;
        }

        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Toggles the tapped id: a present id is removed and reported as false, and an absent one
        // is added and reported as true. Nothing is redrawn here, so the check icon is set from
        // the set again on the next bind.
        String userId = (String) view.getTag();

        if (selectedIds.contains(userId)) {
            selectedIds.remove(userId);

            if (listener != null) {
                listener.onSelectionChanged(false);
            }
        } else {
            selectedIds.add(userId);

            if (listener != null) {
                listener.onSelectionChanged(true);
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean selected);
    }

    public Set<String> getSelectedIds() {
        // The live set itself is returned, so changes made by the caller also change this
        // adapter's selection.
        return selectedIds;
    }

    /**
     * ButterKnife.bind assigns the annotated package-private fields from the row view.
     */
    static class ViewHolder {
        @BindView(R.id.bottom_line) ContinuedLineView bottomLine;
        @BindView(R.id.iv) ImageView iv;
        @BindView(R.id.tv_top) TextView tvTop;
        @BindView(R.id.tv_bottom) TextView tvBottom;
        @BindView(R.id.rl_content_main) RelativeLayout rlContentMain;
        @BindView(R.id.space) Space space;
        @BindView(R.id.civ) CheckableImageView civ;
        @BindView(R.id.iv_overflow) ImageView ivOverflow;
        @BindView(R.id.iv_block) ImageView ivBlock;
        @BindView(R.id.iv_request) ImageView ivRequest;
        @BindView(R.id.iv_camera) ImageView ivCamera;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
