/*
 * A product attribute and its list of values, both Parcelable so they can be passed between
 * Android components. Each type writes its fields in writeToParcel and reads them back in its
 * Parcel constructor. The two sequences must list the same fields, of the same kinds, in the same
 * order, because a Parcel carries no field names. The outer object nests its values by delegating
 * to SPUAttr's CREATOR and writeToParcel.
 */
package com.renridex.core.remote.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SPUAttrs implements Parcelable {

    public String id;
    public String uuid;
    public String modifydate;
    public int ordernum;
    public String content;
    public int propertytype;
    public int type;
    public String value;
    public String createdate;
    public int isadd;
    public String name;
    public String productid;
    public List<SPUAttr> pvs;

    /**
     * One value of the attribute, serialized on its own under the same order rule as the outer
     * class.
     */
    public static class SPUAttr implements Parcelable {
        public int ordernum;
        public String id;
        public int productpropertyid;
        public String uuid;
        public String createdate;
        public String value;
        public String modifydate;
        public String name;
        public String productid;

        /**
         * Reads in exactly the order writeToParcel writes: int, string, int, then six strings.
         */
        protected SPUAttr(Parcel in) {
            ordernum = in.readInt();
            id = in.readString();
            productpropertyid = in.readInt();
            uuid = in.readString();
            createdate = in.readString();
            value = in.readString();
            modifydate = in.readString();
            name = in.readString();
            productid = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each list element.
         */
        public static final Creator<SPUAttr> CREATOR = new Creator<SPUAttr>() {
            @Override
            public SPUAttr createFromParcel(Parcel in) {
                return new SPUAttr(in);
            }

            @Override
            public SPUAttr[] newArray(int size) {
                return new SPUAttr[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordernum);
            dest.writeString(id);
            dest.writeInt(productpropertyid);
            dest.writeString(uuid);
            dest.writeString(createdate);
            dest.writeString(value);
            dest.writeString(modifydate);
            dest.writeString(name);
            dest.writeString(productid);
        }
    }

    protected SPUAttrs(Parcel in) {
        id = in.readString();
        uuid = in.readString();
        modifydate = in.readString();
        ordernum = in.readInt();
        content = in.readString();
        propertytype = in.readInt();
        type = in.readInt();
        value = in.readString();
        createdate = in.readString();
        isadd = in.readInt();
        name = in.readString();
        productid = in.readString();
        // Pairs with writeTypedList in writeToParcel; a null pvs list round-trips as null.
        pvs = in.createTypedArrayList(SPUAttr.CREATOR);
    }

    /**
     * Zero: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class has to be written here and read in the constructor at the
     * matching position, or every later field is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uuid);
        dest.writeString(modifydate);
        dest.writeInt(ordernum);
        dest.writeString(content);
        dest.writeInt(propertytype);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(createdate);
        dest.writeInt(isadd);
        dest.writeString(name);
        dest.writeString(productid);
        dest.writeTypedList(pvs);
    }

    public static final Creator<SPUAttrs> CREATOR = new Creator<SPUAttrs>() {
        @Override
        public SPUAttrs createFromParcel(Parcel in) {
            return new SPUAttrs(in);
        }

        @Override
        public SPUAttrs[] newArray(int size) {
            return new SPUAttrs[size];
        }
    };
}
