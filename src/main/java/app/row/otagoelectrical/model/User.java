package app.row.otagoelectrical.model;

/**
 * The signed-in user, read from the stored "user" JSON.
 */
public class User {

    /**
     * Only id is read; other keys in the stored JSON are ignored.
     */
    private String id;

    public String getId() {
        return id;
    }
}
