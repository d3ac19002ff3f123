package unnamed;

import android.os.Bundle;

public abstract class du {

    public abstract <D> eu<D> a(int id, Bundle args, a<D> callbacks);

    public abstract void a(int id);

    /**
     * Defaults to false. Subclasses must implement both other a(...) overloads.
     */
    public boolean a() {
        return false;
    }

    public interface a<D> {
        eu<D> a(Bundle args);

        void a();

        void a(D data);
    }
}
