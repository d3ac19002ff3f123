package unnamed;

/**
 * Host options handed to the locker through LockerConfig2.
 */
public class LockerSettings {
}
