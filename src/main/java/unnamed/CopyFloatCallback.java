/*
 * Callback the float view invokes with the text the user chose to open.
 */
package unnamed;

public interface CopyFloatCallback {
    void onTextSelected(String text);
}
