/*
 * Plain data holder for one comment on a note, with a getter and a setter for each of its ten
 * fields and no other logic. Every field, ids and times included, is a String, so a field never
 * set reads back as null rather than as an empty or zero value.
 */
package app.row.otagoelectrical.model;

/**
 * An assessor's comment on a note.
 */
public class Comments {

    private String id;
    private String userid;
    private String noteuserid;
    private String noteid;
    private String commentbox;
    private String addedon;
    private String updated_on;
    private String is_delete;
    /**
     * A String here, while Notes keeps its unix_updated_on as a long, so comparing a comment's
     * time with a note's needs a parse first, and a null or non-numeric value fails that parse.
     */
    private String unix_updated_on;
    private String added_by_display;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNoteuserid() {
        return noteuserid;
    }

    public void setNoteuserid(String noteuserid) {
        this.noteuserid = noteuserid;
    }

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public String getCommentbox() {
        return commentbox;
    }

    public void setCommentbox(String commentbox) {
        this.commentbox = commentbox;
    }

    public String getAddedon() {
        return addedon;
    }

    public void setAddedon(String addedon) {
        this.addedon = addedon;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getUnix_updated_on() {
        return unix_updated_on;
    }

    public void setUnix_updated_on(String unix_updated_on) {
        this.unix_updated_on = unix_updated_on;
    }

    public String getAdded_by_display() {
        return added_by_display;
    }

    public void setAdded_by_display(String added_by_display) {
        this.added_by_display = added_by_display;
    }
}
