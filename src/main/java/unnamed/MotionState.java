/*
 * Plain record of public fields: index and count starting at 0, a threshold of 500, and start
 * time, end time and pointer id starting at -1.
 */
package unnamed;

public final class MotionState {

    public int index = 0;

    public int threshold = 500;

    public int count = 0;

    public long startTime = -1;

    public long endTime = -1;

    public int pointerId = -1;

    public Object payload;

    private boolean active = true;

}
