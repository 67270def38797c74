/*
 * Plain data holder for one photo of a note, with no logic beyond getters and setters.
 * primary_key_id is an int that can only be set. The other thirteen fields are Strings with both
 * accessors, and these include the is_delete and isupdate flags, so a field never set reads back
 * as null.
 */
package app.row.otagoelectrical.model;

/**
 * A note's photo. A local one keeps its JPEG as base64 in file; a synced one has an imageid and
 * the imagepath the server serves it at.
 */
public class Images {

    /**
     * There is no getter, so this value cannot be read back through the class's methods; when it
     * is never set it stays 0.
     */
    private int primary_key_id;
    private String imageid;
    private String filename;
    private String noteid;
    private String localid;
    private String userid;
    private String created_on;
    private String updated_on;
    private String is_delete;
    private String imagepath;
    /**
     * A String here but a long in Notes, so comparing a photo's time with its note's needs a parse
     * first, and null or non-numeric text fails that parse.
     */
    private String unix_updated_on;
    /**
     * Constants.base64Decode turns such text back into a Bitmap. A full photo makes this string
     * large, and every Images object in a list keeps its string in memory.
     */
    private String file;
    private String localnoteid;
    private String isupdate;

    public void setPrimary_key_id(int primary_key_id) {
        this.primary_key_id = primary_key_id;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public String getLocalid() {
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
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

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getUnix_updated_on() {
        return unix_updated_on;
    }

    public void setUnix_updated_on(String unix_updated_on) {
        this.unix_updated_on = unix_updated_on;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLocalnoteid() {
        return localnoteid;
    }

    public void setLocalnoteid(String localnoteid) {
        this.localnoteid = localnoteid;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }
}
