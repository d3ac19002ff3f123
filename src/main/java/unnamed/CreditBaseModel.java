/*
 * Base type for credit models, giving each an integer id.
 */
package unnamed;

public abstract class CreditBaseModel {
    public int id;
}
