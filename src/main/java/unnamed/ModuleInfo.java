package unnamed;

/**
 * One item of the lock screen's shuffle bar: its type (0 rocket, 1 and 2 modules such as the
 * quiz), names, icon address and placeholder icon.
 */
public final class ModuleInfo {
    public int type;
    public String title;
    public String text;
    /** The icon's address, from the lock screen's config. */
    public String code;
    /** The drawable shown until the icon is loaded. */
    public int priority;
}
