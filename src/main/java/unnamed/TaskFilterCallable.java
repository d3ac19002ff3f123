/*
 * Runs in the background for CreditListParser. It refreshes each task's state with the parser's
 * context and collects the tasks passed on as reward tasks: those of taskType 8888, or those with
 * positive currency and completeState 2. It returns null rather than an empty list when none
 * match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ellalor.credit.entity.CreditTaskModel;

final class TaskFilterCallable implements Callable {
    final CreditListParser parser;
    final List tasks;

    TaskFilterCallable(CreditListParser creditListParser, List list) {
        this.parser = creditListParser;
        this.tasks = list;
    }

    @Override
    public final Object call() {
        ArrayList list = null;
        for (CreditTaskModel creditTaskModel : (List<CreditTaskModel>) this.tasks) {
            if (creditTaskModel != null) {
                creditTaskModel.refreshState(this.parser.context);
                // refreshState runs before this test, so completeState here is the refreshed value
                // rather than the one parsed from JSON.
                if (creditTaskModel.taskType == 8888 || (creditTaskModel.currency > 0 && creditTaskModel.completeState == 2)) {
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(creditTaskModel);
                }
            }
        }
        return list;
    }
}
