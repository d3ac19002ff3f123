package unnamed;

/**
 * Status bar height under the name the weather and charging views use; see DisplayUtils.
 */
public class DisplayUtils2 extends DisplayUtils {
}
