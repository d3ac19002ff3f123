/*
 * Mutable box for an int that callers read and overwrite directly.
 */
package unnamed;

public final class IntHolder {
    public int value;

    public IntHolder(int initialValue) {
        this.value = initialValue;
    }
}
