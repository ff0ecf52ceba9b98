package unnamed;

/**
 * One row of the groups list: a group's data as plain fields. Everything except the defaults below
 * starts null.
 */
public class SettingsData {

    /**
     * The section type (0, 1 or 2) defaults to 3, which is none of them.
     */
    private int type = 3;

    private String groupId;
    private String groupName;
    private String imageUrl;

    private String memberCount;
    private String ownerName;
    private String isOwner;

    private String password;
    private String isConnected;
    private String gEnc;
    /**
     * has_web_gallery is kept as a string, defaulting to "0".
     */
    private String hasWebGallery = "0";

    /**
     * 0 means in range and 1 out of range; it defaults to 0 and can be set.
     */
    private int outOfRange = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(String isConnected) {
        this.isConnected = isConnected;
    }

    public void setOutOfRange(int outOfRange) {
        this.outOfRange = outOfRange;
    }

    public String getHasWebGallery() {
        return hasWebGallery;
    }

    public void setHasWebGallery(String hasWebGallery) {
        this.hasWebGallery = hasWebGallery;
    }

    public String getGEnc() {
        return gEnc;
    }

    public void setGEnc(String gEnc) {
        this.gEnc = gEnc;
    }

}
