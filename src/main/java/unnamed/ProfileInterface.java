package unnamed;

/**
 * The session of a signed-in account: the psu and psf values the account server issued at login,
 * which the account cookie carries.
 */
public interface ProfileInterface {
    String getPsu();

    String getPsf();
}
