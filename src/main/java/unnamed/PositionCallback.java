/*
 * Callback receiving a position with its horizontal and vertical change.
 */
package unnamed;

public interface PositionCallback {

    public void onDimensionsChanged(int position, int dx, int dy);

}
