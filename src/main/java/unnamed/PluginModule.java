package unnamed;

/**
 * The core process's module, registered with PluginSdk once the core SDKs are set up.
 */
public final class PluginModule {
}
