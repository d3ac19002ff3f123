package unnamed;

/**
 * One phone number of a contact in the SMS share list. indexName is the side-bar letter the
 * contact is filed under ("#" for names not starting with A-Z); headerTitle is the group header it
 * belongs to.
 */
public class ContactItem {
    public String name;
    public String phoneNumber;
    public String indexName;
    public String headerTitle;

    public ContactItem(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
}
