/*
 * Holds the data for one image upload: local path, URL, slot id, list position, a thumbnail-pass
 * flag and a delete-after-upload flag. String fields start empty rather than null and position
 * starts at 0, so an item that was never set reads as empty values.
 */
package unnamed;

public class ItemInfo {

    private String imagePath = "";
    private String imageUrl = "";
    private String slotId = "";
    private int position;
    /**
     * thumb is 1 during the thumbnail pass; it starts at 0, and no copy is deleted after upload.
     */
    private int thumb = 0;
    private boolean deleteAfterUpload = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public boolean isDeleteAfterUpload() {
        return deleteAfterUpload;
    }

    public void setDeleteAfterUpload(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
    }

}
