/*
 * Plain data holder for one note, with no logic beyond its getters and setters. Most fields are
 * Strings and read back as null when never set. taskid is an int, and unix_updated_on and
 * local_time are longs, so these three read back as 0 when unset. primary_key_id has a setter and
 * no getter.
 */
package app.row.otagoelectrical.model;

/**
 * A note as stored in the notes table and exchanged with the server; the field names are both
 * the JSON keys and the column names.
 */
public class Notes {

    /**
     * There is no getter, so this value cannot be read back through the class's methods; when it
     * is never set it stays 0.
     */
    private int primary_key_id;
    private String id;
    private String userid;
    private String unitid;
    private String subunitid;
    private String title;
    private String details;
    private String hours;
    private String date;
    /**
     * An int, unlike the other ids, so a missing value reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int taskid;
    /**
     * sitid stays spelled as it is: these names are also the JSON keys and column names, so
     * renaming the field would break both mappings.
     */
    private String sitid;
    private String location;
    private String localid;
    private String created_on;
    private String updated_on;
    private String addedby;
    /**
     * A count kept as a String, so arithmetic needs Integer.parseInt first, and that fails on null
     * or on non-numeric text.
     */
    private String noti_count;
    private String is_delete;
    /**
     * A long here, while Images and Comments keep unix_updated_on as a String, so comparing a
     * note's time with theirs needs a parse first.
     */
    private long unix_updated_on;
    private String isupdate;
    private long local_time;
    private String status;
    /**
     * The only camelCase field, so its JSON key and its column name are camelCase too.
     */
    private String associatedJobNumbers;

    public void setPrimary_key_id(int primary_key_id) {
        this.primary_key_id = primary_key_id;
    }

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

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getSubunitid() {
        return subunitid;
    }

    public void setSubunitid(String subunitid) {
        this.subunitid = subunitid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getSitid() {
        return sitid;
    }

    public void setSitid(String sitid) {
        this.sitid = sitid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocalid() {
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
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

    public String getAddedby() {
        return addedby;
    }

    public void setAddedby(String addedby) {
        this.addedby = addedby;
    }

    public String getNoti_count() {
        return noti_count;
    }

    public void setNoti_count(String noti_count) {
        this.noti_count = noti_count;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public long getUnix_updated_on() {
        return unix_updated_on;
    }

    public void setUnix_updated_on(long unix_updated_on) {
        this.unix_updated_on = unix_updated_on;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public long getLocal_time() {
        return local_time;
    }

    public void setLocal_time(long local_time) {
        this.local_time = local_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssociatedJobNumbers() {
        return associatedJobNumbers;
    }

    public void setAssociatedJobNumbers(String associatedJobNumbers) {
        this.associatedJobNumbers = associatedJobNumbers;
    }
}
