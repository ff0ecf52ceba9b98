/*
 * Shows a flat grid of GalleryData in a RecyclerView with one cell per entry and no headers. Each
 * cell gets a palette-coloured thumbnail loaded through Glide, a days-remaining badge, a selection
 * state and a hidden marker. The constructor keeps the caller's list by reference and, when the
 * hide setting is on, removes hidden photos from that same list. Selection is stored by position
 * in a SparseBooleanArray, and taps report positions to optional listeners.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.GalleryData;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private List<GalleryData> photos;
    private SparseBooleanArray selectedItems;

    public PhotoListAdapter(Context context, List<GalleryData> photos) {
        this.photos = photos;
        if (AppSettings.isHideState(context)) {
            removeHiddenPhotos();
        }
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException, and changes the
     * caller's list in place, so the list must support removal. No notify call is made, so a
     * caller using this after construction must refresh the adapter.
     */
    public void removeHiddenPhotos() {
        Iterator<GalleryData> it = photos.iterator();
        while (it.hasNext()) {
            GalleryData item = it.next();
            if (item.isHidden) {
                it.remove();
            }
        }
    }

    public GalleryData getItem(int position) {
        return photos.get(position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_photo_card, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Context context = holder.checkBox.getContext();
        GalleryData gallery = photos.get(position);

        // A 720 px wide screen gives 240 × 240 px centre-cropped requests, and the palette colour
        // for this position fills in while loading, on error and for a null URL.
        int gridSize = AndroidUtils.getScreenWidth(context) / 3;
        if (!TextUtils.isEmpty(gallery.image_thumbnail_url)) {
            int defaultColor = ColorPalette.colorAt(position);
            ColorDrawable defaultDrawable = new ColorDrawable(defaultColor);

            RequestOptions options = new RequestOptions()
                .centerCrop().override(gridSize, gridSize)
                .placeholder(defaultDrawable).error(defaultDrawable)
                .fallback(defaultDrawable);

            Glide.with(context)
                .load(gallery.image_thumbnail_url).apply(options)
                .thumbnail(0.1f)
                .into(holder.thumbnail);
        } else {
            // A recycled cell drops the previous photo and shows this position's colour.
            Glide.with(context).clear(holder.thumbnail);
            holder.thumbnail.setImageDrawable(new ColorDrawable(ColorPalette.colorAt(position)));
        }

        // Each branch sets the label's visibility because a holder is reused across positions.
        if (!TextUtils.isEmpty(gallery.date)) {
            int days = TimeUtil.getDaysAgo(gallery.date);
            // 2 days ago leaves remain 1, shown in red, 1 day ago leaves 2, shown in white, and 3
            // or more days hides the badge. An existing local copy of the original hides it too,
            // and an empty original URL shows the red removed label instead.
            int remain = 3 - days;
            if (remain < 1) {
                holder.dateLabel.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(gallery.image_original_url)) {
                    holder.dateLabel.setText(context.getString(R.string.text_removed));
                    holder.dateLabel.setTextColor(Color.RED);
                    holder.dateLabel.setVisibility(View.VISIBLE);
                } else {
                    String localPath = AppUtils.resolvePath(context, gallery.image_original_url);
                    File localFile = new File(localPath);
                    if (localFile.exists()) {
                        holder.dateLabel.setVisibility(View.GONE);
                    } else {
                        setBadgeText(holder.dateLabel, remain);
                        styleBadge(holder.dateLabel, remain);
                        holder.dateLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            holder.dateLabel.setVisibility(View.GONE);
        }

        // A selected cell shrinks its thumbnail to 80%. The checkbox shows on a cell only if some
        // row was selected when that cell was last bound.
        boolean checked = selectedItems.get(position);
        if (checked) {
            holder.thumbnail.setScaleX(0.8f);
            holder.thumbnail.setScaleY(0.8f);
        } else {
            holder.thumbnail.setScaleX(1.0f);
            holder.thumbnail.setScaleY(1.0f);
        }
        holder.checkBox.setChecked(checked);
        holder.checkBox.setVisibility(selectedItems.size() > 0 ? View.VISIBLE : View.GONE);
        holder.hiddenIcon.setVisibility(gallery.isHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets white as well as red, so a recycled label does not keep red from an earlier row.
     */
    private void styleBadge(TextView textView, int remain) {
        if (remain == 1) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Appends the day_remain string directly after the number, with no space added here.
     */
    private void setBadgeText(TextView textView, int remain) {
        StringBuilder text = new StringBuilder();
        text.append(remain);
        text.append(textView.getContext().getString(R.string.day_remain));
        textView.setText(text.toString());
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

        final ImageView thumbnail;
        final TextView dateLabel;
        final CheckBox checkBox;
        final ImageView hiddenIcon;

        public PhotoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.item_photo_thumbnail);
            dateLabel = v.findViewById(R.id.item_group_title);
            checkBox = v.findViewById(R.id.item_checkbox);
            hiddenIcon = v.findViewById(R.id.item_photo_hidden);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row that is being removed.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * The long press is consumed only when a listener is set.
         */
        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            if (longClickListener != null) {
                longClickListener.onItemLongClick(getAdapterPosition());
                consumed = true;
            }
            return consumed;
        }

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /* Selection */
    public void setSelected(int position, boolean selected) {
        // Deleting the key rather than storing false keeps size() equal to the number of selected
        // rows. Only this position is rebound, so other visible cells show the new checkbox
        // visibility only when they are next bound.
        if (selected) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
    }

    public void toggleSelection(int position) {
        // Absent positions read as false, so the first toggle selects.
        boolean selected = !selectedItems.get(position);
        setSelected(position, selected);
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

}
