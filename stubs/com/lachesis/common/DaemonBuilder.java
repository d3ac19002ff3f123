package com.lachesis.common;

/**
 * Stand-in for the common type of the Lachesis keep-alive daemons that DaemonConfig.add takes
 * (account sync, job scheduler, GCM). The stand-in daemons keep nothing alive.
 */
public interface DaemonBuilder {
}
