package fraud.finder.in.model;

/**
 * Plain holder for one city of a country. Both values are Strings, and unset ones stay null.
 */
public class City {

    String city_id;
    String city_name;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
