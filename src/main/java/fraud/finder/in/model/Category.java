package fraud.finder.in.model;

/**
 * Plain holder for one fraud category as the server lists it. Every field is a String, and fields
 * never set stay null.
 */
public class Category {

    String id;
    String categoryname;
    /**
     * The icon's path on the server, to be prefixed with AppControler.imagebaseuri.
     */
    String imageuri;
    String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getImageuri() {
        return imageuri;
    }

    public void setImageuri(String imageuri) {
        this.imageuri = imageuri;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
