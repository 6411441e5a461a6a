/*
 * Mutable holder for one query record, joining a fraud record's id and name with a user's details
 * and the query's own type, amount and text. It keeps fraudm_id and fraudm_name as copied strings
 * rather than a reference to a Fraud object, so nothing here keeps them in step with that record.
 * All twelve fields are Strings that start as null.
 */
package fraud.finder.in.model;

public class Message {
    /**
     * Package access lets classes in fraud.finder.in.model set these directly without going
     * through the setters below.
     */
    String query_id;
    String fraudm_id;
    String fraudm_name;
    String user_id;
    String user_fullname;
    String user_profilepic;
    String user_username;
    String query_type;
    /**
     * Stored as text rather than a number, so any arithmetic needs parsing by the caller,
     * including handling null.
     */
    String query_amount;
    String query_message;
    String send_message_user_profile;
    String send_message_user_post_profile;

    /**
     * These two accessors sit first in the class but behave like every other plain String property
     * here.
     */
    public String getSend_message_user_profile() {
        return send_message_user_profile;
    }

    public void setSend_message_user_profile(String send_message_user_profile) {
        this.send_message_user_profile = send_message_user_profile;
    }

    public String getSend_message_user_post_profile() {
        return send_message_user_post_profile;
    }

    public void setSend_message_user_post_profile(String send_message_user_post_profile) {
        this.send_message_user_post_profile = send_message_user_post_profile;
    }

    public String getQuery_type() {
        return query_type;
    }

    public void setQuery_type(String query_type) {
        this.query_type = query_type;
    }

    public String getQuery_id() {
        return query_id;
    }

    public void setQuery_id(String query_id) {
        this.query_id = query_id;
    }

    public String getQuery_amount() {
        return query_amount;
    }

    public void setQuery_amount(String query_amount) {
        this.query_amount = query_amount;
    }

    public String getQuery_message() {
        return query_message;
    }

    public void setQuery_message(String query_message) {
        this.query_message = query_message;
    }

    public String getFraudm_id() {
        return fraudm_id;
    }

    public void setFraudm_id(String fraudm_id) {
        this.fraudm_id = fraudm_id;
    }

    public String getFraudm_name() {
        return fraudm_name;
    }

    public void setFraudm_name(String fraudm_name) {
        this.fraudm_name = fraudm_name;
    }

    public String getUser_fullname() {
        return user_fullname;
    }

    public void setUser_fullname(String user_fullname) {
        this.user_fullname = user_fullname;
    }

    public String getUser_profilepic() {
        return user_profilepic;
    }

    public void setUser_profilepic(String user_profilepic) {
        this.user_profilepic = user_profilepic;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
