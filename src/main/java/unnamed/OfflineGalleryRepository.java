/*
 * Reads and writes the offline gallery table for callers that work with GalleryData. Inserts
 * convert each GalleryData to a fresh OfflineGalleryData, and reads sort by modification time and
 * convert back. Updates find a row by image id and overwrite its fields; deletes match on the
 * original image URL. Every method fetches the DAO from DatabaseHolder's session, so the database
 * must be initialised first.
 */
package unnamed;

import android.database.SQLException;

import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.util.db.OfflineGalleryDataDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class OfflineGalleryRepository {

    public static void insertOfflineGalleryData(GalleryData galleryData) {
        OfflineGalleryDataDao offlineGalleryDataDao = DatabaseHolder.getDaoSession().getOfflineGalleryDataDao();
        // Single insert with no try block, so a database failure is thrown to the caller.
        offlineGalleryDataDao.insert(OfflineGalleryData.fromGalleryData(galleryData));
    }

    public static void insertOfflineGalleryDataList(List<GalleryData> galleryDataList) {
        // Null or empty input returns before the database is touched.
        if(galleryDataList == null || galleryDataList.size() < 1) return;
        OfflineGalleryDataDao offlineGalleryDataDao = DatabaseHolder.getDaoSession().getOfflineGalleryDataDao();
        List<OfflineGalleryData> offlineGalleryDataList = new ArrayList<>();
        for(int i = 0; i < galleryDataList.size(); i++) {
            offlineGalleryDataList.add(OfflineGalleryData.fromGalleryData(galleryDataList.get(i)));
        }
        // All rows are written in one transaction.
        offlineGalleryDataDao.insertOrReplaceInTx(offlineGalleryDataList);
    }

    public static List<GalleryData> getAllOfflineGalleryData() {
        OfflineGalleryDataDao offlineGalleryDataDao = DatabaseHolder.getDaoSession().getOfflineGalleryDataDao();
        QueryBuilder<OfflineGalleryData> queryBuilder = offlineGalleryDataDao.queryBuilder();
        // Ascending order puts the oldest rows first; SQLite sorts null values before all others
        // here.
        queryBuilder.orderAsc(OfflineGalleryDataDao.Properties.Date_modified);
        List<OfflineGalleryData> offlineGalleryDataList = queryBuilder.list();
        List<GalleryData> galleryDataList = new ArrayList<>();
        for(int i = 0; i < offlineGalleryDataList.size(); i++) {
            galleryDataList.add(offlineGalleryDataList.get(i).toGalleryData());
        }
        return galleryDataList;
    }

    public static void deleteAllOfflineGalleryData() {
        try {
            OfflineGalleryDataDao offlineGalleryDataDao = DatabaseHolder.getDaoSession().getOfflineGalleryDataDao();
            // Failures are logged and swallowed, so callers cannot tell whether the table was
            // cleared.
            offlineGalleryDataDao.deleteAll();
        } catch (Exception e) {
            Logger.logError(e, "error delete all offline gallery data");
        }
    }

    /**
     * Returns true only when a row with this image id exists and its update succeeds. It returns
     * false when no row matches or when the update throws android's SQLException.
     */
    public static boolean updateOfflineGalleryData(GalleryData galleryData, String imageId) {
        OfflineGalleryDataDao offlineGalleryDataDao = DatabaseHolder.getDaoSession().getOfflineGalleryDataDao();
        QueryBuilder<OfflineGalleryData> builder = offlineGalleryDataDao.queryBuilder();
        builder.where(OfflineGalleryDataDao.Properties.Image_id.eq(imageId));
        
        // The count check keeps unique() from running on an empty result; unique() expects at most
        // one matching row.
        if(builder.count() <= 0) {
            return false;
        } else {
            OfflineGalleryData offlineGalleryData = builder.build().unique();

            // Every field but id is overwritten, so the row keeps its key and update writes to the
            // same record; the stored image id becomes the source's image_id.
            copyGalleryDataFields(galleryData, offlineGalleryData);

            Logger.log("taek banget");
            Logger.log(galleryData.toString());
            Logger.log(offlineGalleryData.toString());

            try {
                offlineGalleryDataDao.update(offlineGalleryData);
                return true;
            } catch (SQLException e) {
                // update failed, reported as false below
            }
        }

        return false;
    }

    private static void copyGalleryDataFields(GalleryData source, OfflineGalleryData target) {
        target.setImageId(source.image_id);
        target.setDate(source.date);
        target.setDateModified(source.date_modified);
        target.setImageOriginalUrl(source.image_original_url);
        target.setImagePreviewUrl(source.image_preview_url);
        target.setImageThumbnailUrl(source.image_thumbnail_url);
        target.setUserId(source.user_id);
        target.setImageOwner(source.image_owner);
        target.setIsHidden(source.isHidden);
        target.setFileSize(source.file_size);
    }

    /**
     * Returns true only if no row with the file path remains after both deletes.
     */
    public static boolean deleteOfflineGalleryData(String path) {
        OfflineGalleryDataDao offlineGalleryDataDao = DatabaseHolder.getDaoSession().getOfflineGalleryDataDao();
        QueryBuilder<OfflineGalleryData> builder = offlineGalleryDataDao.queryBuilder();
        // The path must equal the stored image_original_url exactly.
        builder.where(OfflineGalleryDataDao.Properties.Image_original_url.eq(path));
        builder.limit(1);

        if(builder.count() <= 0) {
            return false;
        } else {
            // The first delete removes the loaded entity and detaches it from the session cache;
            // the SQL delete then removes any matching rows still left.
            offlineGalleryDataDao.deleteInTx(builder.list());
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
            // Re-runs the count with the same condition to confirm that no matching row remains.
            return builder.count() == 0;
        }
    }

}
