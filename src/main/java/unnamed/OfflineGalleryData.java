/*
 * Entity for one gallery image kept for offline use, persisted through OfflineGalleryDataDao. It
 * mirrors the fields of GalleryData and converts in both directions. fromGalleryData builds a row
 * with no id for insertion, and toGalleryData drops the id when handing data back. All fields are
 * boxed, so any of them may be null.
 */
package unnamed;

import com.torlazo.zenbelor.network.response.GalleryData;

public class OfflineGalleryData {

    /**
     * Local row id with no counterpart in GalleryData, so toGalleryData never passes it on.
     */
    private Long id;
    /**
     * OfflineGalleryRepository finds the row to update by this value.
     */
    private String imageId;
    /**
     * Kept as text; sorting by time uses dateModified instead.
     */
    private String date;
    /**
     * OfflineGalleryRepository sorts rows ascending by this value.
     */
    private Long dateModified;
    /**
     * OfflineGalleryRepository matches this value against a file path when deleting rows.
     */
    private String imageOriginalUrl;
    private String imagePreviewUrl;
    private String imageThumbnailUrl;
    private String userId;
    private String imageOwner;
    /**
     * A boxed Boolean, so null stays distinct from false and passes through both conversions
     * unchanged.
     */
    private Boolean isHidden;
    private Long fileSize;

    /**
     * Parameters follow field order, and adjacent String parameters can be swapped without a
     * compile error.
     */
    public OfflineGalleryData(Long id, String imageId, String date,
                              Long dateModified, String imageOriginalUrl, String imagePreviewUrl,
                              String imageThumbnailUrl, String userId, String imageOwner,
                              Boolean isHidden, Long fileSize) {
        this.id = id;
        this.imageId = imageId;
        this.date = date;
        this.dateModified = dateModified;
        this.imageOriginalUrl = imageOriginalUrl;
        this.imagePreviewUrl = imagePreviewUrl;
        this.imageThumbnailUrl = imageThumbnailUrl;
        this.userId = userId;
        this.imageOwner = imageOwner;
        this.isHidden = isHidden;
        this.fileSize = fileSize;
    }

    public OfflineGalleryData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageId() {
        return this.imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(Long dateModified) {
        this.dateModified = dateModified;
    }

    public String getImageOriginalUrl() {
        return this.imageOriginalUrl;
    }

    public void setImageOriginalUrl(String imageOriginalUrl) {
        this.imageOriginalUrl = imageOriginalUrl;
    }

    public String getImagePreviewUrl() {
        return this.imagePreviewUrl;
    }

    public void setImagePreviewUrl(String imagePreviewUrl) {
        this.imagePreviewUrl = imagePreviewUrl;
    }

    public String getImageThumbnailUrl() {
        return this.imageThumbnailUrl;
    }

    public void setImageThumbnailUrl(String imageThumbnailUrl) {
        this.imageThumbnailUrl = imageThumbnailUrl;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageOwner() {
        return this.imageOwner;
    }

    public void setImageOwner(String imageOwner) {
        this.imageOwner = imageOwner;
    }

    public Boolean getIsHidden() {
        return this.isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public Long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        // Labels use the snake_case names of the GalleryData fields rather than the Java field
        // names, except id and isHidden.
        return "OfflineGalleryData{" +
                "id=" + id +
                ", image_id='" + imageId + '\'' +
                ", date='" + date + '\'' +
                ", date_modified=" + dateModified +
                ", image_original_url='" + imageOriginalUrl + '\'' +
                ", image_preview_url='" + imagePreviewUrl + '\'' +
                ", image_thumbnail_url='" + imageThumbnailUrl + '\'' +
                ", user_id='" + userId + '\'' +
                ", image_owner='" + imageOwner + '\'' +
                ", isHidden=" + isHidden +
                ", file_size=" + fileSize +
                '}';
    }

    /**
     * Copies ten fields into a new GalleryData. id is not copied, so the result carries no link
     * back to this row.
     */
    public GalleryData toGalleryData() {
        GalleryData galleryData = new GalleryData();
        galleryData.image_id = this.getImageId();
        galleryData.date = this.getDate();
        galleryData.date_modified = this.getDateModified();
        galleryData.image_original_url = this.getImageOriginalUrl();
        galleryData.image_preview_url = this.getImagePreviewUrl();
        galleryData.image_thumbnail_url = this.getImageThumbnailUrl();
        galleryData.user_id = this.getUserId();
        galleryData.image_owner = this.getImageOwner();
        galleryData.isHidden = this.getIsHidden();
        galleryData.file_size = this.getFileSize();
        return galleryData;
    }

    public static OfflineGalleryData fromGalleryData(GalleryData galleryData) {
        // id is passed as null, so the new entity has no key of its own when it reaches insert or
        // insertOrReplaceInTx in OfflineGalleryRepository.
        return new OfflineGalleryData(null,
                galleryData.image_id,
                galleryData.date,
                galleryData.date_modified,
                galleryData.image_original_url,
                galleryData.image_preview_url,
                galleryData.image_thumbnail_url,
                galleryData.user_id,
                galleryData.image_owner,
                galleryData.isHidden,
                galleryData.file_size);
    }

}
