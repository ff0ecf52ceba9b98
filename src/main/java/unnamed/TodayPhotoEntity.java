package unnamed;

/**
 * Row model for a photo taken today. The id is a nullable Long key, and the date is text that
 * TodayPhotoManager matches by prefix to find today's rows.
 */
public class TodayPhotoEntity {
    private Long id;
    private String date;
    private String imagePath;

    public TodayPhotoEntity(Long id, String date, String imagePath) {
        this.id = id;
        this.date = date;
        this.imagePath = imagePath;
    }

    public TodayPhotoEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
