/*
 * Holds the one LockerContentView that LockerContentCard creates and reuses.
 */
package unnamed;

import com.selvivo.locker.LockerContentView;

public final class LockerCardFactory {

    static LockerContentView contentView;
}
