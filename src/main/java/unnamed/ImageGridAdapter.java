/*
 * Each cell is an 80dp centre-cropped ImageView, created once and reused through convertView, that
 * Glide fills from the URL at that position. Tapping a cell starts the viewer with a copy of the
 * whole list and the tapped index.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlazo.zenbelor.activity.SwipeImagesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one shared-photo notification as square thumbnails in the row's grid; a tap opens
 * them all in SwipeImagesActivity at the tapped one.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so the grid shows nothing until setImages is called.
     */
    private List<String> images = new ArrayList<>();

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<String> images) {
        // The caller's list is kept as is, not copied, so later changes to it show up after the
        // next refresh.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new view is sized and scaled; a reused one keeps those settings.
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) AndroidUtils.dpToPx(context, 80);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A grey placeholder shows while the image loads into a view that may still show an
        // earlier cell's image.
        Glide.with(context).load(images.get(position))
                .apply(new RequestOptions().centerCrop().placeholder(R.color.grey_aa))
                .into(imageView);
        // The listener is set again on each bind so that a reused view opens at its current
        // position, not the one it had before.
        imageView.setOnClickListener(v -> context.startActivity(
                new Intent(context, SwipeImagesActivity.class)
                        .putStringArrayListExtra("urls", new ArrayList<>(images))
                        .putExtra("clickPosition", position)));
        return imageView;
    }
}
