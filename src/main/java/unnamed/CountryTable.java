package unnamed;

import java.util.Locale;

/**
 * The ISO 3166 country codes with their English names, in the order Java lists them.
 */
public final class CountryTable {
    public static final Entry[] countries;

    static {
        String[] codes = Locale.getISOCountries();
        countries = new Entry[codes.length];
        for (int i = 0; i < codes.length; i++) {
            countries[i] = new Entry(codes[i], new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH));
        }
    }

    public static final class Entry {
        public final String code;
        public final String name;

        Entry(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }
}
