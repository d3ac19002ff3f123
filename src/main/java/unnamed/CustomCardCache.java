/*
 * Keeps card descriptions by integer id in a static map that getInfo reads. Also offers a builder
 * that fills a fresh CardInfo's id, title, slot position and callback step by step, each setter
 * returning the builder so that calls chain.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public final class CustomCardCache {
    /**
     * Shared by the whole process and created in the static block; getInfo returns null for any id
     * not in it.
     */
    static HashMap<Integer, GuideCardSequence.CardInfo> cache;

    static {
        cache = new HashMap<>();
    }

    public static GuideCardSequence.CardInfo getInfo(int id) {
        return cache.get(Integer.valueOf(id));
    }

    public static final class Builder {
        private Context context;
        GuideCardSequence.CardInfo info;
        int id;
        int slot = -1;

        /**
         * The id given here is kept in the builder's own field; withId sets the card's cardId on
         * info, which is a separate value.
         */
        public Builder(Context context, int id) {
            this.context = context;
            info = new GuideCardSequence.CardInfo();
            this.id = id;
        }

        public final Builder withId(int id) {
            info.cardId = id;
            return this;
        }

        public final Builder withTitle(String title) {
            info.name = title;
            return this;
        }

        public final Builder withMode(int mode) {
            GuideCardSequence.CardInfo cardInfo = info;
            String position;
            // Mode 1 maps to "TOP" and mode 3 to "TIMELINE"; mode 2 and every other value, such as
            // 0 or 7, map to "UNTIME".
            if (mode == 1) {
                position = "TOP";
            } else if (mode == 2) {
                position = "UNTIME";
            } else if (mode != 3) {
                position = "UNTIME";
            } else {
                position = "TIMELINE";
            }
            cardInfo.position = position;
            return this;
        }

        /**
         * The parameter type is NoOpListener, so only it or a subclass can be set as the callback.
         */
        public final Builder withListener(NoOpListener callback) {
            info.callback = callback;
            return this;
        }

        /**
         * Callback whose methods do nothing and answer null or false, except isShowing and
         * isClosable, which answer true. A subclass overrides only what its card needs.
         */
        public static class NoOpListener implements GuideCardSequence.CardCallback {

            @Override
            public String getCardsJson() {
                return null;
            }

            @Override
            public View getView() {
                return null;
            }

            @Override
            public String getPosition() {
                return null;
            }

            @Override
            public void refresh() {

            }

            @Override
            public boolean isContentLoading() {
                return false;
            }

            @Override
            public String getSubtitle() {
                return null;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public boolean isShowing() {
                return true;
            }

            @Override
            public boolean isContentReady() {
                return false;
            }

            @Override
            public boolean isCustomCard() {
                return false;
            }

            @Override
            public void setData(String durationJsonStr) {

            }

            @Override
            public boolean isClosable() {
                return true;
            }

            @Override
            public String getJumpUrl() {
                return null;
            }

            @Override
            public boolean isGuideEnabled() {
                return false;
            }

            @Override
            public boolean isFeatureOpened() {
                return false;
            }
        }
    }
}
