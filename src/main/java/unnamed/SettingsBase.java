package unnamed;

/** Base of the device setting controllers. */
public abstract class SettingsBase {
}
