package unnamed;

/**
 * Host options handed to the locker through SmartLockerConfig.
 */
public class LockerSettings {
}
