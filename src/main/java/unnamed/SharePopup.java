/*
 * Builds a popup for sharing several image files. It shows a four-column thumbnail grid, a count
 * of the selected files and a row of apps that accept the share intent. The constructor inflates
 * the layout, wraps it in an AnimatedPopupWindow that slides its panel, binds the views and then
 * wires each part; bindViews must run before the setup methods, since they use the bound fields.
 * Nothing appears until show() is called. Every close path goes through the popup's animated
 * dismiss, and tapping an app sends the files straight to that app.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.SwipeImagesGalleryActivity;
import com.torlazo.zenbelor.view.RecyclerViewWithMaxHeight;

import java.util.List;

public class SharePopup implements AppListAdapter.OnAppClickListener {
    /**
     * Filtered list that backs the app row; onAppClick indexes into it by adapter position.
     */
    private List<ResolveInfo>      shareTargets;
    private ImageView              shareButton;
    private Button                 closeButton;
    private TextView               countText;
    private RecyclerViewWithMaxHeight thumbnailGrid;
    private RecyclerView           appRow;
    private View                   contentView;
    private Context                context;
    private AnimatedPopupWindow popup;
    /**
     * The same list feeds the thumbnails, the selected count and every share intent.
     */
    private List<String> filePaths;

    public SharePopup(Activity activity, List<String> filePaths) {
        context = activity;
        this.filePaths = filePaths;
        contentView = activity.getLayoutInflater().inflate(R.layout.view_share_popup, null);
        popup = new AnimatedPopupWindow(activity, contentView, contentView.findViewById(R.id.panel));
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.black_half_trans)));

        bindViews();
        setupDismissButton();
        setupThumbnailGrid();
        setupShareButton();
        setupCloseButton();
        setupAppRow();
    }

    private void setupShareButton() {
        shareButton.setColorFilter(Color.BLACK);
        shareButton.setOnClickListener(view -> {
            // The popup starts its slide-out first, then the system chooser opens with a
            // multi-image intent for all the files.
            popup.dismiss();
            Intent intent = AndroidUtils.createShareMultipleImagesIntent(context, filePaths);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        });
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(view -> popup.dismiss());
    }

    private void bindViews() {
        shareButton = contentView.findViewById(R.id.share);
        appRow = contentView.findViewById(R.id.thumbnails);
        closeButton = contentView.findViewById(R.id.close);
        thumbnailGrid = contentView.findViewById(R.id.app_grid);
        countText = contentView.findViewById(R.id.message);
    }

    private void loadShareTargets() {
        Intent intent = AndroidUtils.createShareMultipleImagesIntent(context, filePaths);

        PackageManager pm = context.getPackageManager();
        shareTargets = pm.queryIntentActivities(intent, 0);
        // The filtered result replaces the raw query, so adapter positions match indexes here.
        shareTargets = ShareTargets.pickShareTargets(shareTargets);
    }

    private void setupThumbnailGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false);
        thumbnailGrid.setLayoutManager(layoutManager);
        thumbnailGrid.setItemAnimator(new DefaultItemAnimator());
        thumbnailGrid.addItemDecoration(new GridSpacingDecoration(5, 1, false));

        ThumbnailAdapter adapter = new ThumbnailAdapter(context, filePaths);

        thumbnailGrid.setAdapter(adapter);
        // The count picks the plural form and also fills the placeholder, for example 3 files
        // gives the form for 3 with "3" put into it.
        int selectedCount = filePaths.size();
        countText.setText(context.getResources().getQuantityString(R.plurals.n_selected_count,
                selectedCount, selectedCount));
    }

    private void setupAppRow() {
        loadShareTargets();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        appRow.setLayoutManager(layoutManager);
        appRow.setItemAnimator(new DefaultItemAnimator());

        AppListAdapter adapter = new AppListAdapter(context, shareTargets, this);
        appRow.setAdapter(adapter);
    }

    /**
     * The popup is returned so that the caller can keep it.
     */
    public AnimatedPopupWindow show() {
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        return popup;
    }

    private void setupDismissButton() {
        // A tap on the expand view also closes the popup.
        contentView.findViewById(R.id.expand).setOnClickListener(view -> popup.dismiss());
    }

    @Override
    public void onAppClick(int position) {
        ResolveInfo target = shareTargets.get(position);
        ActivityInfo activityInfo = target.activityInfo;
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name);

        // The explicit component sends all the files straight to the tapped app; NEW_TASK lets it
        // start in its own task.
        Intent intent = AndroidUtils.createShareMultipleImagesIntent(context, filePaths)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .setComponent(name);
        context.startActivity(intent);
        // Only this activity type is asked to close its share dialog; any other host is left
        // alone.
        if (context instanceof SwipeImagesGalleryActivity) {
            ((SwipeImagesGalleryActivity) context).dismissShareDialogIfShowing();
        }
    }
}
