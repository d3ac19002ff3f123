package unnamed;

/**
 * Plain holder of a name, flag, byte data, string value and count.
 */
public class KeyValueRecord {
    public String name;
    public boolean flag;
    public byte[] data;
    public String value;
    public int count;
}
