/*
 * Shows gallery photos in a RecyclerView as date sections. loadItems reads the photos from
 * GalleryRepository, drops hidden ones when the hide setting is on, and puts a header row holding
 * a formatted date string before each run of photos with that date. Every mutator changes the
 * repository first, then clears the position-keyed selection, rebuilds the rows and refreshes the
 * whole view. Header rows bind to titles, and photo rows bind to a thumbnail, an expiry badge, a
 * selection state and a hidden marker. Taps on either kind of row go to one OnItemClickListener.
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
import com.torlazo.zenbelor.activity.MainActivity;
import com.torlazo.zenbelor.network.response.GalleryData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionHeaderSource {

    private Context context;
    private List<ListItem> items;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Keyed by adapter position, headers included, not by photo. Any change to the rows shifts
     * what these keys point at, so each rebuild of the rows clears them.
     */
    private SparseBooleanArray selectedItems;

    /**
     * The repository gets the list before loadItems runs, because loadItems reads the photos back
     * from the repository, not from this argument.
     */
    public GalleryGridAdapter(Context context, List<GalleryData> photos) {
        this.context = context;
        GalleryRepository.setGalleryList(photos);
        loadItems(context);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * items.clear() empties the old row list before loadItems assigns a new one, so a list got
     * earlier from getItems ends up empty.
     */
    public void reload(Context context) {
        items.clear();
        selectedItems.clear();
        loadItems(context);
        notifyDataSetChanged();
    }

    /**
     * Scans the rows in order, skipping headers, and returns the index of the first photo row
     * whose data equals gallery, or -1 if there is none. Header rows are counted in this index, so
     * it is not the photo's place in the repository.
     */
    public int indexOf(GalleryData gallery) {
        int index = -1;
        for (int i = 0; i < items.size(); ++i) {
            ListItem item = items.get(i);
            if (item.isHeader()) {
                continue;
            }
            if (item.getData().equals(gallery)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * A header row returns its own title. A photo row returns the formatted date of its
     * date_modified, which matches the header above it because loadItems groups rows by that same
     * string.
     */
    @Override
    public String getSectionTitle(int position) {
        Object item = items.get(position).getData();
        if (item instanceof String) {
            return (String) item;
        }
        GalleryData gallery = (GalleryData) item;
        return formatDate(gallery.date_modified);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        if (viewType == 0) {
            v = inflater.inflate(R.layout.layout_link_card, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == 1) {
            v = inflater.inflate(R.layout.layout_photo_card, parent, false);
            holder = new PhotoViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        if (item.isHeader()) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            String title = (String) item.getData();
            header.title.setText(title);

            // The tutorial is anchored to the first header only, and only when the context is a
            // MainActivity and BackPressHandler reports that the tutorial has not been shown.
            boolean hasTutorialShown = BackPressHandler.hasShownTutorial(context);
            if (position == 0 && getItemCount() != 0 && context instanceof MainActivity && !hasTutorialShown) {
                ((MainActivity) context).showTutorialMain(header.itemView);
            }
        } else {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            Context context = viewHolder.checkBox.getContext();
            GalleryData gallery = (GalleryData) item.getData();

            // Each cell is a square a third of the screen width: a 1080 px screen gives 360 × 360
            // px requests. The placeholder, error and fallback drawables all use this position's
            // palette colour, and thumbnail(0.1f) first shows a load at one tenth of that size.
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
                    .into(viewHolder.thumbnail);
            } else {
                // A recycled cell drops the previous photo and shows this position's colour.
                Glide.with(context).clear(viewHolder.thumbnail);
                viewHolder.thumbnail.setImageDrawable(new ColorDrawable(ColorPalette.colorAt(position)));
            }

            // Every branch below sets the label's visibility, and each visible branch sets its
            // colour, because a recycled holder still carries the label state of the row it showed
            // before.
            if (!TextUtils.isEmpty(gallery.date)) {
                // remain is the number of days left in a three-day window: days 0 gives 3, 1 gives
                // 2, 2 gives 1, and 3 or more hides the badge. If getDaysAgo returns a negative
                // value, remain goes above 3 and the badge still shows.
                int days = TimeUtil.getDaysAgo(gallery.date);
                int remain = 3 - days;
                if (remain < 1) {
                    viewHolder.dateLabel.setVisibility(View.GONE);
                } else {
                    // An empty original URL shows the red removed label. Otherwise the countdown
                    // shows only when no file exists at the path that AppUtils.resolvePath derives
                    // from that URL.
                    if (TextUtils.isEmpty(gallery.image_original_url)) {
                        viewHolder.dateLabel.setText(context.getString(R.string.text_removed));
                        viewHolder.dateLabel.setTextColor(Color.RED);
                        viewHolder.dateLabel.setVisibility(View.VISIBLE);
                    } else {
                        String localPath = AppUtils.resolvePath(context, gallery.image_original_url);
                        File localFile = new File(localPath);
                        if (localFile.exists()) {
                            viewHolder.dateLabel.setVisibility(View.GONE);
                        } else {
                            setBadgeText(viewHolder.dateLabel, remain);
                            styleBadge(viewHolder.dateLabel, remain);
                            viewHolder.dateLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                viewHolder.dateLabel.setVisibility(View.GONE);
            }

            // SparseBooleanArray.get returns false for an unselected position. A selected photo
            // shrinks to 80% as its visual mark.
            boolean checked = selectedItems.get(position);
            if (checked) {
                viewHolder.thumbnail.setScaleX(0.8f);
                viewHolder.thumbnail.setScaleY(0.8f);
            } else {
                viewHolder.thumbnail.setScaleX(1.0f);
                viewHolder.thumbnail.setScaleY(1.0f);
            }
            viewHolder.checkBox.setChecked(checked);
            viewHolder.checkBox.setVisibility(selectedItems.size() > 0 ? View.VISIBLE : View.GONE);
            viewHolder.hiddenIcon.setVisibility(gallery.isHidden ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * remain 1 gives red and anything else gives white. Both branches set a colour so that a
     * recycled label does not keep red from another row.
     */
    private void styleBadge(TextView textView, int remain) {
        if (remain == 1) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Puts the number first and appends the day_remain string straight after it, with nothing
     * added between.
     */
    private void setBadgeText(TextView textView, int remain) {
        StringBuilder s = new StringBuilder();
        s.append(remain);
        s.append(textView.getContext().getString(R.string.day_remain));
        textView.setText(s.toString());
    }

    /**
     * Only the title view listens for taps, and it reports the header's position to the same
     * itemClickListener that photos use. That listener must therefore check
     * getItem(position).isHeader() before casting the data.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        final TextView title;

        public HeaderViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.item_group_title);
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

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

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Returns true, consuming the long press, only when a long-click listener is set.
         */
        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(getAdapterPosition());
                consumed = true;
            }
            return consumed;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live row list. Every loadItems replaces it, so a reference kept across a rebuild
     * no longer matches the adapter.
     */
    public List<ListItem> getItems() {
        return items;
    }

    /**
     * The repository is changed first and then every row is rebuilt. Selection is cleared, as in
     * reload, because the rows move.
     */
    public void addPhoto(Context context, GalleryData gallery) {
        GalleryRepository.insertGalleryData(gallery);
        selectedItems.clear();
        loadItems(context);
        notifyDataSetChanged();
    }

    public void removePaths(Context context, List<String> paths) {
        GalleryRepository.removeGalleryPaths(paths);
        selectedItems.clear();
        loadItems(context);
        notifyDataSetChanged();
    }

    public void removePhoto(Context context, int position) {
        GalleryRepository.removeGalleryItemAt(context, position);
        selectedItems.clear();
        loadItems(context);
        notifyDataSetChanged();
    }

    public void replacePhotos(Context context, List<GalleryData> photos) {
        GalleryRepository.setGalleryList(photos);
        selectedItems.clear();
        loadItems(context);
        notifyDataSetChanged();
    }

    /**
     * A header is added whenever a kept photo's formatted date differs from the previous kept
     * photo's: dates A, A, B give header A, photo, photo, header B, photo. Hidden photos skipped
     * under the hide setting do not split a run, because lastDate follows only kept photos. Dates
     * A, B, A in repository order give three headers.
     */
    private void loadItems(Context context) {
        boolean hide = AppSettings.isHideState(context);
        List<ListItem> items = new ArrayList<>();
        List<GalleryData> photos = GalleryRepository.getGalleryList(context);
        String lastDate = "";
        GalleryData photo;
        for (int i = 0; i < photos.size(); ++i) {
            photo = photos.get(i);
            if (hide && photo.isHidden) {
                continue;
            }
            String date = formatDate(photo.date_modified);
            if (!lastDate.equals(date)) {
                ListItem item = new ListItem();
                item.setData(date);
                items.add(item);
                lastDate = date;
            }
            ListItem item = new ListItem();
            item.setData(photo);
            items.add(item);
        }
        this.items = items;
    }

    /**
     * Holds either a GalleryData, which makes a photo row, or a date string, which makes a header
     * row. isHeader is true for anything that is not GalleryData, null included.
     */
    public static class ListItem {

        private Object data;

        public boolean isHeader() {
            return !(data instanceof GalleryData);
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

    }

    /* Selection */
    public void setSelected(int position, boolean selected) {
        // Unselecting deletes the key instead of storing false, so size() counts exactly the
        // selected rows, which getSelectedCount and the checkbox visibility rely on. Every row is
        // refreshed because each photo cell shows its checkbox whenever any row is selected.
        if (selected) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Absent keys read as false, so the first toggle on a row selects it.
        boolean selected = !selectedItems.get(position);
        setSelected(position, selected);
    }

    /**
     * Replaces the array instead of clearing it, so an array got earlier from getSelectedItems
     * keeps the old selection.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array. Its keys are row positions that include headers, so look each one up
     * with getItem before treating it as a photo.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Upper-cases the first character of TimeUtil's relative time string, so "abc" becomes "Abc".
     * An empty string would throw StringIndexOutOfBoundsException.
     */
    public static String formatDate(long time) {
        String date = TimeUtil.getRelativeTime(time);
        return date.substring(0, 1).toUpperCase() + date.substring(1);
    }

}
