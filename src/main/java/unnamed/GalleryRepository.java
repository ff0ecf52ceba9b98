/*
 * Holds the gallery as one process-wide static list that setGalleryList installs and the other
 * methods read or change in place. getGalleryList returns that list itself, or a filtered copy
 * without hidden items while AppSettings reports the hide state. Positions from indexOfUrl or
 * removeGalleryItemAt therefore refer to whichever view is current. Most methods dereference the
 * list, so setGalleryList must run first; hasHiddenGallery tolerates null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torlazo.zenbelor.network.response.GalleryData;

import java.util.ArrayList;
import java.util.List;

public class GalleryRepository {

    /**
     * The caller's list is stored as is, so changes made here also show in that list.
     */
    private static List<GalleryData> galleryList;

    /**
     * Hide the gallery if 'hide gallery' is in check state
     */
    public static List<GalleryData> getGalleryList(Context context) {
        List<GalleryData> result;

        boolean hidden = AppSettings.isHideState(context);

        if (hidden) {
            result = getVisibleGalleryList();
        } else {
            result = galleryList;
        }

        return result;
    }

    private static List<GalleryData> getVisibleGalleryList() {
        List<GalleryData> visibleGalleryList = new ArrayList<>();

        for (GalleryData galleryData : galleryList) {
            if (!galleryData.isHidden) {
                visibleGalleryList.add(galleryData);
            }
        }

        return visibleGalleryList;
    }

    /**
     * Include all gallery, hidden ones too
     */
    public static List<GalleryData> getAllGalleryList() {
        return galleryList;
    }

    public static void replaceGalleryData(int imageId, GalleryData newGalleryData) {
        for (int i = 0; i < galleryList.size(); i++) {
            GalleryData currentGalleryData = galleryList.get(i);

            // The int id is compared as text, so 42 matches image_id "42"; only the first match is
            // swapped, at the same index to keep order.
            if (!TextUtils.isEmpty(currentGalleryData.image_id) && currentGalleryData.image_id.equals("" + imageId)) {
                galleryList.remove(i);
                galleryList.add(i, newGalleryData);

                break;
            }
        }
    }

    public static void setGalleryList(List<GalleryData> list) {
        galleryList = list;
    }

    public static int indexOfUrl(Context context, String url) {
        int result = -1;

        List<GalleryData> galleryData = getGalleryList(context);
        for (int i = 0; i < galleryData.size(); i++) {
            if (galleryData.get(i).image_original_url.equals(url)) {
                result = i;
                break;
            }
        }

        return result;
    }

    public static boolean hasHiddenGallery() {
        if (galleryList == null || galleryList.isEmpty()) {
            return false;
        }

        for (GalleryData data : galleryList) {
            if (data != null && data.isHidden) {
                return true;
            }
        }

        return false;
    }

    public static void removeGalleryPaths(List<String> galleryPaths) {
        galleryList.removeAll(galleryPaths);
    }

    public static void removeGalleryItemAt(Context context, int position) {
        // The position is read from the current view, but removal is by equality on the full list,
        // so it works while hidden items are filtered out.
        GalleryData galleryData = getGalleryList(context).get(position);
        removeGalleryData(galleryData);
    }

    public static void removeGalleryData(GalleryData galleryData) {
        galleryList.remove(galleryData);
    }

    public static void insertGalleryData(GalleryData galleryData) {
        // New items go to the front.
        galleryList.add(0, galleryData);
    }

}
