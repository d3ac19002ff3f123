/*
 * Checks that CityDragCallback, attached to a RecyclerView through DragTouchHelper, allows
 * vertical drags but no swipe and passes moves to its listener unless the drop is onto the last
 * row. A three-row list is laid out so that real view holders exist. The test then calls the
 * callback directly instead of sending touch events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Reordering the city list: rows are dragged up or down only, never swiped, and the add row at
 * the end takes no drop.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDragTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowsMoveAmongCitiesButNotOntoTheAddRow() {
        List<String> moves = new ArrayList<>();
        // Each move that gets through is recorded as "from>to", so the final list shows which
        // onMove calls reached the listener.
        CityDragCallback callback = new CityDragCallback((from, to) -> moves.add(from + ">" + to));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(context);
                row.setMinHeight(40);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Positions 0 and 1 stand for cities and position 2, the last, is the add row.
                return 3;
            }
        });
        new DragTouchHelper(callback).attachToRecyclerView(list);
        // Without a measure and layout pass no holders are bound, and
        // findViewHolderForAdapterPosition would return null. 600 pixels leave room for all three
        // 40-pixel rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder addRow = list.findViewHolderForAdapterPosition(2);

        int flags = callback.getMovementFlags(list, first);
        // ItemTouchHelper packs drag directions into bits 16 to 23 and swipe directions into bits
        // 8 to 15. Shifting right by 16 therefore gives the drag flags, UP|DOWN = 1|2 = 3.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, flags >> 16);
        assertEquals(0, flags >> 8 & 0xFF);
        callback.onMove(list, first, second);
        // This move targets position 2, the add row. It must be refused, so only "0>1" is
        // recorded.
        callback.onMove(list, second, addRow);
        assertEquals("[0>1]", moves.toString());
    }
}
