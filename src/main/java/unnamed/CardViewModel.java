/*
 * Base for card models: each subclass returns its own card type number and may carry a CardInfo.
 */
package unnamed;

/**
 * 卡片的数据类型
 */
public abstract class CardViewModel {

    public GuideCardSequence.CardInfo cardInfo;

    public abstract int getCardType();
}
