/*
 * Adapter that lists selected share targets, which can be groups or people. Each row shows an
 * image, a title, a subtitle, a divider and a close button. Alongside the items it keeps running
 * counts of people and groups. When the close button is pressed, the item is removed, its count
 * drops, and the hosting activity (main, notification or gallery screen) is told the new counts.
 * For a person, that activity also gets the id so it can drop the person from its own selection.
 */
package com.torlazo.zenbelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.MainActivity;
import com.torlazo.zenbelor.activity.NotificationActivity;
import com.torlazo.zenbelor.activity.SwipeImagesGalleryActivity;
import com.torlazo.zenbelor.view.ContinuedLineView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import unnamed.AndroidUtils;
import unnamed.ShareListBuilder.ShareItem;

public class SelectedGroupOrPeopleAdapter extends ArrayAdapter {
    /**
     * Items live here rather than in ArrayAdapter's own storage, so getCount and getItem are
     * overridden to read from this list.
     */
    private List<ShareItem> items = new ArrayList<>();
    /**
     * The lock guards changes to the items list and its replacement; the counts are changed
     * outside it.
     */
    private final Object itemsLock = new Object();

    /**
     * setItems, addItem, clear and the close button change these counts. removeItem leaves them as
     * they are.
     */
    private int peopleCount = 0;
    private int groupCount = 0;

    public SelectedGroupOrPeopleAdapter(Context context) {
        // The resource id of -1 is never used, because getView inflates its own layout.
        super(context, -1);
    }

    public void addItem(ShareItem m_people_group_selection) {
        synchronized (itemsLock) {
            items.add(m_people_group_selection);
        }
        if (m_people_group_selection.isGroup()) {
            groupCount++;
        } else {
            peopleCount++;
        }

        notifyDataSetChanged();
    }

    public void removeItem(ShareItem m_people_group_selection) {
        synchronized (itemsLock) {
            // Removes the first equal item; an item that is not present leaves the list unchanged.
            items.remove(m_people_group_selection);
        }

        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (itemsLock) {
            items.clear();
        }
        groupCount = 0;
        peopleCount = 0;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShareItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_people_group_selection, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = ((ViewHolder) convertView.getTag());
        }

        final ShareItem m_people_group_selection = getItemAt(position);

        loadItemImage(m_people_group_selection, vh.iv);

        vh.tvTop.setText(m_people_group_selection.getTitle());
        vh.tvBottom.setText(m_people_group_selection.getSubtitle());

        // The divider depends on the row's position, so it is set again each time the row is
        // bound.
        updateDividerVisibility(position, vh);

        // Removes the item, then decrements the count for its kind.
        vh.rlClose.setOnClickListener(v -> {
            removeItem(m_people_group_selection);

            if (m_people_group_selection.isGroup()) {
                groupCount--;
            } else {
                peopleCount--;
            }

            // The host is found by the type of its context. In any other context the counts still
            // change, but no host is told about it.
            if (parent.getContext() instanceof MainActivity) {
                ((MainActivity) parent.getContext()).updateSelectionText(peopleCount, groupCount);
                if (!m_people_group_selection.isGroup()) {
                    ((MainActivity) parent.getContext()).removePerson(m_people_group_selection.getId());
                }
            } else if (parent.getContext() instanceof NotificationActivity) {
                ((NotificationActivity) parent.getContext()).updateSelectionText(peopleCount, groupCount);
                if (!m_people_group_selection.isGroup()) {
                    ((NotificationActivity) parent.getContext()).removePerson(m_people_group_selection.getId());
                }
            } else if (parent.getContext() instanceof SwipeImagesGalleryActivity) {
                ((SwipeImagesGalleryActivity) parent.getContext()).updateShareCountText(peopleCount, groupCount);
                if (!m_people_group_selection.isGroup()) {
                    ((SwipeImagesGalleryActivity) parent.getContext()).removePerson(m_people_group_selection.getId());
                }
            }
        });
        return convertView;
    }

    private void updateDividerVisibility(int position, ViewHolder vh) {
        // Only the last row hides its divider; with 3 items, position 2 hides it and positions 0
        // and 1 show it.
        if (position == getCount() - 1) {
            // hide divider
            vh.bottomLine.setVisibility(View.GONE);
        } else {
            vh.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    private boolean isContextAlive() {
        Context context = getContext();
        boolean alive = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean finishing = activity.isFinishing();
            // isDestroyed exists only from API 17 onward; on older versions the activity counts as
            // not destroyed.
            boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : false;
            // Contexts that are not activities always count as alive.
            alive = !destroyed && !finishing;
        }
        return alive;
    }

    private void loadItemImage(ShareItem item, ImageView target) {
        Context context = getContext();
        // When the activity is finishing or destroyed, no load starts and the view keeps whatever
        // image it already had.
        if (isContextAlive()) {
            RequestOptions options;
            // Groups get corners rounded by 5 dp and a square placeholder; people get a circular
            // crop and a round placeholder.
            if (item.isGroup()) {
                options = new RequestOptions()
                        .transform(new RoundedCorners((int) AndroidUtils.dpToPx(context, 5.0f)))
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .fallback(R.drawable.image_placeholder);
            } else {
                options = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.image_placeholder_circle)
                        .error(R.drawable.image_placeholder_circle)
                        .fallback(R.drawable.image_placeholder_circle);
            }

            Glide.with(context)
                    .load(item.getImageUrl())
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(target);
        }
    }

    static class ViewHolder {
        @BindView(R.id.bottomLine)ContinuedLineView bottomLine;
        @BindView(R.id.iv)ImageView iv;
        @BindView(R.id.tvTop)TextView tvTop;
        @BindView(R.id.tvBottom) TextView tvBottom;
        @BindView(R.id.rlContentMain) RelativeLayout rlContentMain;
        @BindView(R.id.ivClose) ImageView ivClose;
        @BindView(R.id.rlClose) RelativeLayout rlClose;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The caller's list becomes the adapter's list itself, so later changes made through the
     * adapter also change the caller's list.
     */
    public void setItems(List<ShareItem> items) {
        synchronized (itemsLock) {
            this.items = items;
        }

        notifyDataSetChanged();
        groupCount = 0;
        peopleCount = 0;
        // The counts are rebuilt from the new list; for example, 2 groups and 3 people give
        // groupCount 2 and peopleCount 3.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isGroup()) {
                groupCount++;
            } else {
                peopleCount++;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void add(Object object) {
        addItem((ShareItem) object);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * The live list is returned, not a copy, so changes made to it bypass the counts.
     */
    public List<ShareItem> getItems() {
        return this.items;
    }

    public int getPeopleCount() {
        return this.peopleCount;
    }

    public int getGroupCount() {
        return this.groupCount;
    }

    @Override
    public void remove(Object object) {
        removeItem((ShareItem) object);
    }
}
