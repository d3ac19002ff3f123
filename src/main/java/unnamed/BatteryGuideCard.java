package unnamed;

/**
 * The battery consent guide card (card id 15); its title and text come from its card info.
 */
public final class BatteryGuideCard extends CardViewModel {

    @Override
    public int getCardType() {
        return 18;
    }
}
