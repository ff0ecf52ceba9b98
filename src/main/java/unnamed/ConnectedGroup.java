/*
 * Plain data holder for one connected group, persisted through ConnectedGroupDao, with a getter
 * and setter per field; ConnectedGroupRepository copies it to and from GroupData field by field.
 */
package unnamed;

/**
 * Every field except outOfRange is stored as a String, including memberCount and the is/has
 * fields, so callers parse those values themselves.
 */
public class ConnectedGroup {

    private String id;
    private String groupName;
    private String imageUrl;
    private String memberCount;
    private String ownerName;
    private String isOwner;
    private String password;
    private String isConnected;
    private String hasWebGallery;
    /**
     * Passed through unchanged; nothing here reads or transforms it.
     */
    private String gEnc;
    /**
     * Boxed, so null is allowed and stands for a value that was never set.
     */
    private Integer outOfRange;

    /**
     * Parameters follow field order. With nine adjacent Strings, a swapped argument still compiles
     * and silently stores values in the wrong fields.
     */
    public ConnectedGroup(String id, String groupName, String imageUrl,
                          String memberCount, String ownerName, String isOwner,
                          String password, String isConnected, String hasWebGallery,
                          String gEnc, Integer outOfRange) {
        this.id = id;
        this.groupName = groupName;
        this.imageUrl = imageUrl;
        this.memberCount = memberCount;
        this.ownerName = ownerName;
        this.isOwner = isOwner;
        this.password = password;
        this.isConnected = isConnected;
        this.hasWebGallery = hasWebGallery;
        this.gEnc = gEnc;
        this.outOfRange = outOfRange;
    }

    /**
     * Used by toConnectedGroup, which then fills every field through the setters; until then all
     * fields are null.
     */
    public ConnectedGroup() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMemberCount() {
        return this.memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getIsOwner() {
        return this.isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsConnected() {
        return this.isConnected;
    }

    public void setIsConnected(String isConnected) {
        this.isConnected = isConnected;
    }

    public String getHasWebGallery() {
        return this.hasWebGallery;
    }

    public void setHasWebGallery(String hasWebGallery) {
        this.hasWebGallery = hasWebGallery;
    }

    public String getGEnc() {
        return this.gEnc;
    }

    public void setGEnc(String gEnc) {
        this.gEnc = gEnc;
    }

    public Integer getOutOfRange() {
        return this.outOfRange;
    }

    public void setOutOfRange(Integer outOfRange) {
        this.outOfRange = outOfRange;
    }
    
}
