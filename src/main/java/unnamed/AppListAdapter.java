/*
 * Shows resolved apps as icon cells in a RecyclerView. Each cell is an ImageView built in code and
 * bound to the icon that ResolveInfo.loadIcon gets from the package manager. A tap reports the
 * cell's adapter position to the OnAppClickListener, and callers map that position back with
 * getItem. The list is held by reference, so any change to it must be followed by an adapter
 * notify call.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlazo.zenbelor.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;
    private List<ResolveInfo> apps;
    private OnAppClickListener listener;

    public AppListAdapter(Context context, List<ResolveInfo> apps, OnAppClickListener listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(context);

        // Both sizes are dp values converted by AndroidUtils.dpToPx and cut to whole pixels,
        // giving a 56dp square cell with an 8dp inset on every side.
        int imageSize = (int) AndroidUtils.dpToPx(context, 56.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        int padding = (int) AndroidUtils.dpToPx(context, 8.0f);

        thumbnail.setLayoutParams(params);
        thumbnail.setPadding(padding, padding, padding, padding);
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail.setBackgroundResource(R.drawable.image_ripple);

        return new AppViewHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        ResolveInfo app = getItem(position);
        holder.bindApp(app);
    }

    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppViewHolder(View v) {
            super(v);
            itemView.setOnClickListener(this);
        }

        void bindApp(ResolveInfo app) {
            ImageView thumbnail = (ImageView) itemView;
            thumbnail.setImageDrawable(app.loadIcon(context.getPackageManager()));
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so one must be passed to the
            // constructor. getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a cell that
            // is being removed, so the receiver should check the index before calling getItem.
            listener.onAppClick(getAdapterPosition());
        }

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public ResolveInfo getItem(int index) {
        return apps.get(index);
    }

    public interface OnAppClickListener {
        void onAppClick(int position);
    }

}
