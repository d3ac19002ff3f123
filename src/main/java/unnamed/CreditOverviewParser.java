package unnamed;

import android.content.Context;

/**
 * Parses the reply to a claimed reward (task/done_task): the new total is stored and announced.
 * recordCount is how many stored records were sent.
 */
public final class CreditOverviewParser extends BaseParser {
    private final TaskBehaviourParser parser;

    public CreditOverviewParser(Context context, int recordCount) {
        super(context);
        parser = new TaskBehaviourParser(context, 0);
    }

    @Override
    public Object parse(boolean fromCache, String body) throws CreditParseException {
        return parser.parse(fromCache, body);
    }
}
