package unnamed;

/**
 * Safe dialog show and dismiss under the name the account and credit screens use; see
 * DisplayUtils.
 */
public class DialogUtils extends DisplayUtils {
}
