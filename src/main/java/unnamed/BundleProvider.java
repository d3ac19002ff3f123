/*
 * Single-method contract for supplying a Bundle on request.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {

    Bundle getBundle();

}
