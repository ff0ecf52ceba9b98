/*
 * Shows one image per URL in a RecyclerView, each loaded through Glide into an ImageView built in
 * code, with the position's palette colour as the placeholder, error and fallback drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torlazo.zenbelor.R;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private Context context;
    private List<String> urls;

    public ThumbnailAdapter(Context context, List<String> urls) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(context);
        // The cell is full width with wrap_content height and adjustViewBounds, so its height
        // follows the aspect ratio of the loaded image.
        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail.setBackgroundResource(R.drawable.image_ripple);

        return new ThumbnailViewHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ImageView items.
        ImageView imageView = (ImageView) holder.imageView;
        String url = getItem(position);
        loadThumbnail(url, ColorPalette.colorAt(position), imageView);
    }

    private void loadThumbnail(String url, int color, ImageView imageView) {
        ColorDrawable defaultDrawable = new ColorDrawable(color);

        // Glide is asked for a 175 × 175 pixel centre crop, and thumbnail(0.1f) loads a tenth-size
        // version first. The fallback colour shows for a null URL, the error colour when loading
        // fails, and the placeholder while loading.
        RequestOptions options = new RequestOptions()
            .override(175, 175).centerCrop()
            .placeholder(defaultDrawable).error(defaultDrawable)
            .fallback(defaultDrawable);
        Glide.with(context)
            .load(url).apply(options)
            .thumbnail(0.1f)
            .into(imageView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public String getItem(int position) {
        return urls.get(position);
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        private View imageView;

        ThumbnailViewHolder(View v) {
            super(v);
            imageView = v;
        }

    }

}
