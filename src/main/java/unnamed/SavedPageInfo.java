package unnamed;

/**
 * One page saved for offline reading: where it came from, where its file is and when it was
 * saved. The fields are the saved-page table's columns.
 */
public final class SavedPageInfo {
    public String url;
    public String path;
    public String name;
    public byte[] icon;
    public String title;
    public long savedTime;
    public int size;

    public SavedPageInfo(String url, String path, String name, byte[] icon, String title, long savedTime, int size) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.savedTime = savedTime;
        this.size = size;
    }
}
