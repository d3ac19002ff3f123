package unnamed;

import com.lachesis.common.DaemonBuilder;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Lachesis keep-alive SDK's start configuration. */
public final class DaemonConfig {
    /** Check interval in ms. */
    public long interval;
    /** Services the daemons should keep running. */
    public final List<String> serviceNames = new ArrayList<String>();
    public final List<DaemonBuilder> daemons = new ArrayList<DaemonBuilder>();

    public DaemonConfig add(DaemonBuilder daemon) {
        daemons.add(daemon);
        return this;
    }
}
