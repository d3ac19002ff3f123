package unnamed;

/**
 * State of the current login that is not stored: whether the last sign-in created the account,
 * and the cr value sent with it.
 */
public final class AccountStore {
    private volatile boolean newUser;
    private volatile String cr;

    public static final class Holder {
        private static final AccountStore INSTANCE = new AccountStore();

        public static AccountStore getInstance() {
            return INSTANCE;
        }
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setCr(String cr) {
        this.cr = cr;
    }
}
