package unnamed;

/**
 * dp to pixel conversion under the name the loading pages use; see DisplayUtils.
 */
public class DensityUtils extends DisplayUtils {
}
