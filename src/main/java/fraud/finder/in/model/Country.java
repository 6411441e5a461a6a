package fraud.finder.in.model;

/**
 * Plain holder for one country with its phone code. All values are Strings, and unset ones stay
 * null.
 */
public class Country {

    String id;
    String countryname;
    String phonecode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }
}
