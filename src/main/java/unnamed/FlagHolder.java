/*
 * Mutable boolean that AwardDialog's anonymous listeners share, so the next-award step fires only
 * once per view.
 */
package unnamed;

public final class FlagHolder {
    public boolean enabled = true;
}
