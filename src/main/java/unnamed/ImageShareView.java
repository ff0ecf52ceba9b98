/*
 * Turns an on-screen overlay and container into a slide-up share panel for one image URI, using
 * the expand and collapse behaviour of ExpandablePanel with the overlay as the trigger. The
 * context must be an Activity, because the views are looked up on it. The panel lists apps that
 * accept the share intent, filtered by ShareTargets. Tapping an app sends the image straight to
 * that app; the share button opens the system chooser instead.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.SwipeImagesGalleryActivity;

import java.util.List;

public class ImageShareView extends ExpandablePanel implements AppListAdapter.OnAppClickListener {
    private Uri                    imageUri;
    private LinearLayout           container;
    private View                   backdrop;
    private ImageView              shareButton;
    private Button                 closeButton;
    private List<ResolveInfo>      shareTargets;
    private RecyclerView           appRow;
    private Context                context;

    public ImageShareView(Context context, Uri imageUri) {
        this.context = context;
        this.imageUri = imageUri;
        bindViews();
        // bindViews has to run first, because init stores the overlay and container that expand()
        // then shows and animates.
        init(context, backdrop, container);
        expand();
        setupShareButton();
        setupCloseButton();
        setupAppRow();
    }

    private void setupShareButton() {
        shareButton.setColorFilter(Color.BLACK);
        // The panel collapses first, then the chooser opens with a fresh share intent for the same
        // image.
        shareButton.setOnClickListener(view -> {
            collapse();
            Intent intent = AndroidUtils.createShareImageIntent(imageUri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        });
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(view -> collapse());
    }

    private void bindViews() {
        container = (LinearLayout) ((Activity) context).findViewById(R.id.container);
        backdrop = ((Activity) context).findViewById(R.id.overlay);
        shareButton = container.findViewById(R.id.share);
        appRow = container.findViewById(R.id.thumbnails);
        closeButton = container.findViewById(R.id.close);
    }

    private void loadShareTargets() {
        Intent intent = AndroidUtils.createShareImageIntent(imageUri);
        PackageManager pm = context.getPackageManager();
        shareTargets = pm.queryIntentActivities(intent, 0);
        // The raw PackageManager results are replaced by the filtered list. The adapter shows this
        // same list, so adapter positions match indexes here.
        shareTargets = ShareTargets.pickShareTargets(shareTargets);
    }

    private void setupAppRow() {
        loadShareTargets();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        appRow.setLayoutManager(layoutManager);
        appRow.setItemAnimator(new DefaultItemAnimator());

        AppListAdapter adapter = new AppListAdapter(context, shareTargets, this);
        appRow.setAdapter(adapter);
    }

    @Override
    public void onAppClick(int position) {
        // The position comes from the adapter, so it indexes the filtered list built in
        // loadShareTargets.
        ResolveInfo target = shareTargets.get(position);
        ActivityInfo activityInfo = target.activityInfo;
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name);

        // Naming the exact component sends the intent straight to the tapped app without a
        // chooser; NEW_TASK lets it start in its own task.
        Intent intent = AndroidUtils.createShareImageIntent(imageUri)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .setComponent(name);
        context.startActivity(intent);
        // Only this activity type is asked to dismiss its share dialog; in any other host the
        // panel stays as it is.
        if (context instanceof SwipeImagesGalleryActivity) {
            ((SwipeImagesGalleryActivity) context).dismissShareDialogIfShowing();
        }
    }
}
