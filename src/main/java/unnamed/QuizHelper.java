package unnamed;

import android.content.SharedPreferences;

/**
 * Reads the quiz's saved state at start, off the main thread, so the quiz page finds it in memory.
 */
public final class QuizHelper {

    public static void init() {
        SharedPreferences prefs = AppHolder.app.getSharedPreferences("millionaire", 0);
        prefs.getAll();
    }
}
