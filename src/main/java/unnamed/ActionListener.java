package unnamed;

/**
 * The actions of a bookmark row's menu (BookmarkPopup).
 */
public interface ActionListener {
    void onDelete();

    void onEdit();

    void onShortcut();

    void onCopy();
}
