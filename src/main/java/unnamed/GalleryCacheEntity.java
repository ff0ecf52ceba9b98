package unnamed;

/**
 * Row type behind OnlineGalleryDataDao: a cached server GalleryData item, with the same fields as
 * the offline row.
 */
public class GalleryCacheEntity extends OfflineGalleryData {

    public GalleryCacheEntity(Long id, String imageId, String date,
                              Long dateModified, String imageOriginalUrl, String imagePreviewUrl,
                              String imageThumbnailUrl, String userId, String imageOwner,
                              Boolean isHidden, Long fileSize) {
        super(id, imageId, date, dateModified, imageOriginalUrl, imagePreviewUrl, imageThumbnailUrl, userId,
                imageOwner, isHidden, fileSize);
    }

    public GalleryCacheEntity() {
    }
}
