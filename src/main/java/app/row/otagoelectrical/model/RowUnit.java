/*
 * Models a standards unit as a group for two expandable-list libraries. Its sub units are kept by
 * the ExpandableGroup superclass, and both getRowSubUnits and the ParentListItem method
 * getChildItemList return them from there, so both adapters read the same list. Every unit reports
 * itself as initially expanded. RowSubUnit is a Parcelable child whose Parcel constructor reads
 * its eleven strings in the same order that writeToParcel writes them, so a sub unit can be passed
 * in an Intent or Bundle.
 */
package app.row.otagoelectrical.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * A standards unit and its sub units. It is a group for both expandable list libraries; its title
 * and sub units are kept by ExpandableGroup. Gson also builds it from the server's rowunit JSON,
 * without sub units.
 */
public class RowUnit extends ExpandableGroup<RowUnit.RowSubUnit> implements ParentListItem {

    private String id;
    private String totaltime;
    private String unitorder;
    private String total_hours;

    /**
     * title and subUnits are handed to ExpandableGroup, which keeps them; only the other four
     * values are held in this class's fields.
     */
    public RowUnit(String id, String title, String totaltime, String unitorder, String total_hours, List<RowSubUnit> subUnits) {
        super(title, subUnits);
        this.id = id;
        this.totaltime = totaltime;
        this.unitorder = unitorder;
        this.total_hours = total_hours;
    }

    public String getId() {
        return id;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public String getUnitorder() {
        return unitorder;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public List<RowSubUnit> getRowSubUnits() {
        // Calls the same getItems as getChildItemList, so both names give whatever ExpandableGroup
        // holds.
        return getItems();
    }

    @Override
    public List<?> getChildItemList() {
        // The ParentListItem contract types this as List<?>; it yields the RowSubUnit list so that
        // the adapter can lay out each unit's children.
        return getItems();
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Constant true, so under the ParentListItem adapter every unit starts open with its sub
        // units showing.
        return true;
    }

    /**
     * A sub unit of a standards unit, with the hours the user has recorded against it.
     */
    public static class RowSubUnit implements Parcelable {

        private String id;
        private String unitid;
        private String title;
        private String webview;
        private String type;
        private String subunitcode;
        private String subtype;
        private String totaltime;
        private String notvisible;
        private String total_sub_hours;
        private String unit_title;

        /**
         * Android finds this field by the name CREATOR to rebuild sub units from a Parcel;
         * newArray sizes the arrays used for lists of them.
         */
        public static final Creator<RowSubUnit> CREATOR = new Creator<RowSubUnit>() {
            @Override
            public RowSubUnit createFromParcel(Parcel in) {
                return new RowSubUnit(in);
            }

            @Override
            public RowSubUnit[] newArray(int size) {
                return new RowSubUnit[size];
            }
        };

        /**
         * Leaves every field null for the setters to fill.
         */
        public RowSubUnit() {
        }

        private RowSubUnit(Parcel in) {
            // The read order must match writeToParcel field by field. All eleven fields are
            // Strings, so swapping two reads gives no error and would just put, say, the unitid
            // value into id.
            id = in.readString();
            unitid = in.readString();
            title = in.readString();
            webview = in.readString();
            type = in.readString();
            subunitcode = in.readString();
            subtype = in.readString();
            totaltime = in.readString();
            notvisible = in.readString();
            // Null fields come through the round trip, since writeString and readString both carry
            // null.
            total_sub_hours = in.readString();
            unit_title = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract with the Parcel constructor, so a new field must be added
            // at the same position in both methods.
            dest.writeString(id);
            dest.writeString(unitid);
            dest.writeString(title);
            dest.writeString(webview);
            dest.writeString(type);
            dest.writeString(subunitcode);
            dest.writeString(subtype);
            dest.writeString(totaltime);
            dest.writeString(notvisible);
            dest.writeString(total_sub_hours);
            dest.writeString(unit_title);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUnitid() {
            return unitid;
        }

        public void setUnitid(String unitid) {
            this.unitid = unitid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWebview() {
            return webview;
        }

        public void setWebview(String webview) {
            this.webview = webview;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSubunitcode() {
            return subunitcode;
        }

        public void setSubunitcode(String subunitcode) {
            this.subunitcode = subunitcode;
        }

        public String getSubtype() {
            return subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }

        public String getTotaltime() {
            return totaltime;
        }

        public void setTotaltime(String totaltime) {
            this.totaltime = totaltime;
        }

        public String getNotvisible() {
            return notvisible;
        }

        public void setNotvisible(String notvisible) {
            this.notvisible = notvisible;
        }

        public String getTotal_sub_hours() {
            return total_sub_hours;
        }

        public void setTotal_sub_hours(String total_sub_hours) {
            this.total_sub_hours = total_sub_hours;
        }

        public String getUnit_title() {
            return unit_title;
        }

        public void setUnit_title(String unit_title) {
            this.unit_title = unit_title;
        }
    }
}
