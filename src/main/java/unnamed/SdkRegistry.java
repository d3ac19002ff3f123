package unnamed;

import java.util.EnumSet;
import java.util.Set;

/** The ad network SDKs found present in the app. */
public final class SdkRegistry {
    static final Set<SdkType> present = EnumSet.noneOf(SdkType.class);

    public static synchronized void register(SdkType type) {
        present.add(type);
    }
}
