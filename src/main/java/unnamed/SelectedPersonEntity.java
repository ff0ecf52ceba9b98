package unnamed;

/**
 * Plain row model for the selected-people table. Every column is a String, including counts,
 * distance and flags, and SelectedPeopleManager fills and reads it one field at a time.
 */
public class SelectedPersonEntity {
    private String userId;
    private String name;
    private String todayShareCount;
    private String imageUrl;
    private String distance;
    private String shareWithMe;
    /**
     * Stored as text; getSelectedPeople keeps only rows whose value is "0".
     */
    private String blocked;
    private String outOfRange;
    /**
     * Stored as text and filtered as "1" in getSelectedPeople; maps to PeopleData.is_connected.
     */
    private String connected;

    public SelectedPersonEntity(String userId, String name, String todayShareCount, String imageUrl, String distance, String shareWithMe, String blocked, String outOfRange, String connected) {
        this.userId = userId;
        this.name = name;
        this.todayShareCount = todayShareCount;
        this.imageUrl = imageUrl;
        this.distance = distance;
        this.shareWithMe = shareWithMe;
        this.blocked = blocked;
        this.outOfRange = outOfRange;
        this.connected = connected;
    }

    public SelectedPersonEntity() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTodayShareCount() {
        return todayShareCount;
    }

    public void setTodayShareCount(String todayShareCount) {
        this.todayShareCount = todayShareCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getShareWithMe() {
        return shareWithMe;
    }

    public void setShareWithMe(String shareWithMe) {
        this.shareWithMe = shareWithMe;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getOutOfRange() {
        return outOfRange;
    }

    public void setOutOfRange(String outOfRange) {
        this.outOfRange = outOfRange;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }
}
