package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the next search-protocol request asks for: the enabled data models and the page position.
 */
public final class ProtocolState {
    /**
     * The four models, in the index order of SearchProtocolInfo.dataModelArray.
     */
    public static final List<String> allDataModels = Arrays.asList("engine", "hotword", "topsite", "toprank");
    private static ProtocolState instance;
    public List<String> dataModels = new ArrayList<>(allDataModels);
    public List<String> positions = new ArrayList<>();

    private ProtocolState() {
    }

    public static synchronized ProtocolState getInstance(Context context) {
        if (instance == null) {
            instance = new ProtocolState();
        }
        return instance;
    }

    /**
     * The one kept position, or "" when none is set.
     */
    public final String getPos() {
        return positions.isEmpty() ? "" : positions.get(0);
    }

    public final boolean hasDataModel(String model) {
        return dataModels.contains(model);
    }
}
