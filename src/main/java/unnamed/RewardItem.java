/*
 * Holds one reward entry built from string data. The amount is parsed, capped at 9999 and turned
 * into a display label, and the type string is mapped to a numeric kind.
 */
package unnamed;

public final class RewardItem {

    private String name;
    private String description;
    private String type;
    private int amount;
    public String label;
    private int cachedKind = -1;

    public RewardItem(String type, String name, String description, String amount) {
        this.type = type;
        this.name = name;
        this.description = description;
        // An unparsable or null amount becomes 0, and anything above 9999 is clamped. E.g. "12000"
        // gives the label "+9999", while "0" or "-5" gives an empty label.
        try {
            this.amount = Integer.parseInt(amount);
        } catch (Exception unused) {
            this.amount = 0;
        }
        if (this.amount > 9999) {
            this.amount = 9999;
        }
        this.label = this.amount <= 0 ? "" : "+" + this.amount;
    }

    public final int getKind() {
        if (this.cachedKind != -1) {
            return this.cachedKind;
        }
        byte typeIndex = -1;
        // Switches on the string's hash and confirms with equals, as a string switch does.
        // "credit" maps to 1, and "gift" or any other type maps to 2.
        switch (this.type.hashCode()) {
            case -1352291591:
                if (this.type.equals("credit")) {
                    typeIndex = 0;
                    break;
                }
                break;
            case 3172656:
                if (this.type.equals("gift")) {
                    typeIndex = 1;
                    break;
                }
                break;
        }
        switch (typeIndex) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 2;
        }
    }
}
