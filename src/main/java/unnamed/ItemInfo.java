package unnamed;

/**
 * Strings default to empty rather than null, so getters never return null unless null is set
 * explicitly.
 */
public class ItemInfo {

    private String title = "";
    private String url = "";
    private String path = "";
    private int position;
    /**
     * The count starts at 0 and items start disabled.
     */
    private int count = 0;
    private boolean enabled = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
