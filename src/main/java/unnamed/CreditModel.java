/*
 * Adds a name, a credit amount and a timestamp that stays -1 until set.
 */
package unnamed;

public abstract class CreditModel extends CreditBaseModel{
    public long timestamp = (long) -1;
    public String name;
    public long credit;
}
