package app.row.otagoelectrical.model;

/**
 * An appointment from getevents; start and end are "yyyy-MM-dd HH:mm:ss" times.
 */
public class Events {

    /**
     * No setters or constructor, so only a reflective parser such as Gson fills these fields.
     */
    private String title;
    private String description;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
