/*
 * Mutable data holder for one fraud record, made of sixteen String fields, each reached through a
 * plain getter and setter pair with no validation or conversion. Every field starts as null and
 * stays null until its setter runs. Callers reading a record must therefore expect null for any
 * value not yet filled in.
 */
package fraud.finder.in.model;

public class Fraud {

    /**
     * Fields have package access, so other classes in fraud.finder.in.model can read and write
     * them directly, skipping the setters.
     */
    String fraudm_id;
    String fraudm_user_id;
    /**
     * Category and type are separate free-text fields, and nothing here checks that they agree
     * with each other.
     */
    String fraudm_category;
    String fraudm_type;
    String fraudm_name;
    String fraudm_address;
    String fraudm_city;
    String fraudm_mobileno;
    String fraudm_email;
    String fraudm_website;
    /**
     * Kept as text like every other field, so a caller that needs a number must parse it and
     * handle text that is not numeric.
     */
    String fraudm_amount;
    String fraudm_basicdesc;
    String fraudm_fulldesc;
    String fraudm_link;
    String fraudm_country;
    /**
     * The only field without the fraudm_ prefix; its getter and setter follow that name as
     * written.
     */
    String fraudimage;

    /**
     * Getters hand back the stored reference as is; since String is immutable, callers cannot
     * change the record through it.
     */
    public String getFraudm_id() {
        return fraudm_id;
    }

    public void setFraudm_id(String fraudm_id) {
        this.fraudm_id = fraudm_id;
    }

    public String getFraudm_user_id() {
        return fraudm_user_id;
    }

    public void setFraudm_user_id(String fraudm_user_id) {
        this.fraudm_user_id = fraudm_user_id;
    }

    public String getFraudm_category() {
        return fraudm_category;
    }

    public void setFraudm_category(String fraudm_category) {
        this.fraudm_category = fraudm_category;
    }

    public String getFraudm_type() {
        return fraudm_type;
    }

    public void setFraudm_type(String fraudm_type) {
        this.fraudm_type = fraudm_type;
    }

    public String getFraudm_name() {
        return fraudm_name;
    }

    public void setFraudm_name(String fraudm_name) {
        this.fraudm_name = fraudm_name;
    }

    public String getFraudm_address() {
        return fraudm_address;
    }

    public void setFraudm_address(String fraudm_address) {
        this.fraudm_address = fraudm_address;
    }

    public String getFraudm_city() {
        return fraudm_city;
    }

    public void setFraudm_city(String fraudm_city) {
        this.fraudm_city = fraudm_city;
    }

    public String getFraudm_mobileno() {
        return fraudm_mobileno;
    }

    public void setFraudm_mobileno(String fraudm_mobileno) {
        this.fraudm_mobileno = fraudm_mobileno;
    }

    public String getFraudm_email() {
        return fraudm_email;
    }

    public void setFraudm_email(String fraudm_email) {
        this.fraudm_email = fraudm_email;
    }

    public String getFraudm_website() {
        return fraudm_website;
    }

    public void setFraudm_website(String fraudm_website) {
        this.fraudm_website = fraudm_website;
    }

    public String getFraudm_amount() {
        return fraudm_amount;
    }

    public void setFraudm_amount(String fraudm_amount) {
        this.fraudm_amount = fraudm_amount;
    }

    public String getFraudm_basicdesc() {
        return fraudm_basicdesc;
    }

    public void setFraudm_basicdesc(String fraudm_basicdesc) {
        this.fraudm_basicdesc = fraudm_basicdesc;
    }

    public String getFraudm_fulldesc() {
        return fraudm_fulldesc;
    }

    public void setFraudm_fulldesc(String fraudm_fulldesc) {
        this.fraudm_fulldesc = fraudm_fulldesc;
    }

    public String getFraudm_link() {
        return fraudm_link;
    }

    public void setFraudm_link(String fraudm_link) {
        this.fraudm_link = fraudm_link;
    }

    public String getFraudm_country() {
        return fraudm_country;
    }

    public void setFraudm_country(String fraudm_country) {
        this.fraudm_country = fraudm_country;
    }

    public String getFraudimage() {
        return fraudimage;
    }

    public void setFraudimage(String fraudimage) {
        this.fraudimage = fraudimage;
    }
}
