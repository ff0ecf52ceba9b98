package unnamed;

import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.util.db.OnlineGalleryDataDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors the online gallery list into a local table through the greenDAO session held by
 * DatabaseHolder. Each GalleryData is copied field by field into a GalleryCacheEntity for storage,
 * and copied back field by field on load. The table is written in bulk with saveAll, read back in
 * date order with loadAll, and can be emptied entirely or pruned by image id.
 */
public class GalleryDataCache {

    /**
     * Save a Gallery into database
     *
     * @param imageDataList List<GalleryData>
     */
    public static void saveAll(List<GalleryData> imageDataList) {
        // A null or empty list returns before any database work.
        if (imageDataList == null || imageDataList.size() < 1) {
            return;
        }
        List<GalleryCacheEntity> entities = new ArrayList<>();
        for (int i = 0; i < imageDataList.size(); i++) {
            GalleryData imageData = imageDataList.get(i);
            entities.add(new GalleryCacheEntity(null,
                    imageData.image_id, imageData.date, imageData.date_modified, imageData.image_original_url,
                    imageData.image_preview_url, imageData.image_thumbnail_url, imageData.user_id,
                    imageData.image_owner, imageData.isHidden, imageData.file_size));
        }

        // The whole batch goes in one transaction; a row that clashes with an existing key is
        // replaced, not duplicated.
        DatabaseHolder.getDaoSession().getOnlineGalleryDataDao().insertOrReplaceInTx(entities);
    }

    /**
     * @return List<GalleryData>
     */
    public static List<GalleryData> loadAll() {
        QueryBuilder<GalleryCacheEntity> queryBuilder = DatabaseHolder.getDaoSession().getOnlineGalleryDataDao().queryBuilder();
        // Rows come back in ascending date order, whatever order they were saved in.
        queryBuilder.orderAsc(OnlineGalleryDataDao.Properties.date);
        List<GalleryCacheEntity> cacheEntities = queryBuilder.list();
        List<GalleryData> result = new ArrayList<>();
        for (int i = 0; i < cacheEntities.size(); i++) {
            GalleryCacheEntity entity = cacheEntities.get(i);
            GalleryData imageData = new GalleryData();
            imageData.image_id = entity.getImageId();
            imageData.date = entity.getDate();
            imageData.date_modified = entity.getDateModified();
            imageData.image_original_url = entity.getImageOriginalUrl();
            imageData.image_preview_url = entity.getImagePreviewUrl();
            imageData.image_thumbnail_url = entity.getImageThumbnailUrl();
            imageData.user_id = entity.getUserId();
            imageData.image_owner = entity.getImageOwner();
            imageData.isHidden = entity.getIsHidden();
            imageData.file_size = entity.getFileSize();
            result.add(imageData);
        }
        return result;
    }

    /**
     * Clear the whole Gallery table from database
     */
    public static void clearAll() {
        DatabaseHolder.getDaoSession().getOnlineGalleryDataDao().deleteAll();
    }

    /**
     * Remove a Gallery by key from database
     *
     * @param key String
     * @return true if a matching entry existed and none is left afterwards
     */
    public static boolean removeByKey(String key) {
        boolean result = false;

        OnlineGalleryDataDao dao = DatabaseHolder.getDaoSession().getOnlineGalleryDataDao();
        QueryBuilder<GalleryCacheEntity> queryBuilder = dao.queryBuilder();
        queryBuilder.where(OnlineGalleryDataDao.Properties.imageId.eq(key));
        // With limit 1, at most one matching row is loaded and deleted through the DAO. The
        // builder delete that follows removes the rows that still match in the table.
        queryBuilder.limit(1);

        if (queryBuilder.count() > 0) {
            dao.deleteInTx(queryBuilder.list());
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            // Counting again after both deletes is what proves the id is gone; if no row matched
            // in the first place, the method returns false.
            if (queryBuilder.count() == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Remove some Galley by key from database
     *
     * @param keys String[]
     */
    public static void removeByKeys(String[] keys) {
        List<GalleryCacheEntity> galleryCacheEntityList = new ArrayList<>();

        OnlineGalleryDataDao dao = DatabaseHolder.getDaoSession().getOnlineGalleryDataDao();
        // Each key is looked up on its own. A key with no row adds nothing, and at most one row
        // per key is gathered, all deleted together in a single transaction.
        for (String key : keys) {
            QueryBuilder<GalleryCacheEntity> queryBuilder = dao.queryBuilder();
            queryBuilder.where(OnlineGalleryDataDao.Properties.imageId.eq(key));
            queryBuilder.limit(1);

            if (queryBuilder.count() > 0) {
                galleryCacheEntityList.addAll(queryBuilder.list());
            }
        }

        dao.deleteInTx(galleryCacheEntityList);

    }
}
