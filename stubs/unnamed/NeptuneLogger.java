package unnamed;

import android.os.Bundle;

/** Stand-in for the Neptune SDK's event logger interface. */
public interface NeptuneLogger {
    void log(int behaviour, String arg, Bundle extras);
}
