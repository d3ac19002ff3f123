/*
 * Persists each ActivityModel in the given list through the parser's context when called, then
 * returns true; the list is cast to ActivityModel elements, so an element of another type fails
 * with ClassCastException.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

final class ActivityPersistTask implements Callable {
    final BehaviourListParser parser;
    final List activities;

    ActivityPersistTask(BehaviourListParser behaviourListParser, List list) {
        this.parser = behaviourListParser;
        this.activities = list;
    }

    @Override
    public final Object call() {
        for (ActivityModel activityModel : (List<ActivityModel>) this.activities) {
            activityModel.persist(this.parser.context);
        }
        return Boolean.valueOf(true);
    }
}
