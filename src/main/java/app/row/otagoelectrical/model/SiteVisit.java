/*
 * Read-only holder for one site visit: six private String fields with getters, and no constructor
 * arguments or setters. The fields can therefore be filled only by reflection, as Gson does, and
 * app code cannot change them afterwards.
 */
package app.row.otagoelectrical.model;

/**
 * A site visit from getsitevisit.
 */
public class SiteVisit {

    private String appointmentwith;
    private String visitaddress;
    private String visitdate;
    private String employercomments;
    private String assessorcomments;
    private String worktheydo;

    public String getAppointmentwith() {
        return appointmentwith;
    }

    public String getVisitaddress() {
        return visitaddress;
    }

    public String getVisitdate() {
        return visitdate;
    }

    public String getEmployercomments() {
        return employercomments;
    }

    public String getAssessorcomments() {
        return assessorcomments;
    }

    public String getWorktheydo() {
        return worktheydo;
    }
}
