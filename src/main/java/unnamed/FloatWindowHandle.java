package unnamed;

/**
 * A float window as its owner drives it.
 */
public interface FloatWindowHandle {
    /** Shows or hides the window (attaching it on first show). */
    void setVisible(boolean visible);

    /** Same as setVisible; used when a show is asked for from outside the app's screens. */
    void setShowing(boolean showing);

    /** Whether the window takes touches; an untouchable window lets them through. */
    void setTouchable(boolean touchable);

    /** Moves the window's top edge to the given y in pixels. */
    void setTopOffset(float y);

    /** Removes the window from the screen and from FloatWindowManager's map. */
    void dismiss();
}
