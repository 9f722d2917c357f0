/*
 * Holds the parsed response for one coach's card. Gson fills the public fields by their names, so
 * renaming a field breaks the mapping from the server's JSON. Each nested type carries one section
 * of the card. The apply screen parses a JSON copy of this object back and reads card, cid,
 * sparring and classes from it.
 */
package cn.branonex.supercoach.jsonbean;

import java.util.List;

/**
 * A coach's card (Gson; it is also handed to the apply screen as JSON): the card itself, its
 * photos, classes, training fields, activities and coupons, the sparring service, the marks
 * (authstatus 1 verified) and the links of the coach's mini site (hasTinyOffice 1, encrypt_cid)
 * and mini card (tinyCard).
 */
public class CoachCardInfo {
    public String cid;
    public String encrypt_cid;
    public int authstatus;
    public int hasTinyOffice;
    public String tinyCard;
    public String consultation_warn;
    public CardEntity card;
    public FenqiMsgInfo fenqi_msg_info;
    public RtmInfo rtmInfo;
    public List<ActivityEntity> activity_list;
    public Bonus bonus;
    public List<ClassEntity> classes;
    public int maxShowClassCount;
    public SparringEntity sparring;
    public List<ImagesEntity> images;
    public List<FieldsEntity> fields;

    /** The card: photo, name, school (jx), service range, tags ("_" between them), students and stars. */
    public static class CardEntity {
        public String headimg;
        public String name;
        public String jx;
        public String mobile;
        public String srange;
        public String place;
        public String activity_cover_icon;
        public String specialvalue;
        public String remark;
        public int stuCount;
        public int svip;
        public float stars;
        public int avggradtime;

        /**
         * An explicit no-argument constructor that Gson can use to create the object.
         */
        public CardEntity() {
        }
    }

    /** Learning on instalments: its icon and page. */
    public static class FenqiMsgInfo {
        public String icon_url;
        public String url;
    }

    /** The coach's road-test device: status 1 shown, its icon and page. */
    public static class RtmInfo {
        /**
         * These fields are private and read only through getters; Gson sets them by reflection, so
         * no setters are needed.
         */
        private int status;
        private String icon;
        private String info_url;

        public int getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public String getInfo_url() {
            return info_url;
        }
    }

    /** An activity (type 3) or a coupon (any other type). */
    public static class ActivityEntity {
        public int type;
        public String title;
        public String desc;
    }

    public static class Bonus {
        public int bonusvalue;
    }

    /** A class the coach teaches: its name and price (yuan). */
    public static class ClassEntity {
        public String name;
        public int price;
    }

    /** The coach's sparring service: its name, price (yuan) and what it offers. */
    public static class SparringEntity {
        public String title;
        public int price;
        public String desc;
    }

    public static class ImagesEntity {
        public String big;
    }

    /** A training field; the card lists them by name. */
    public static class FieldsEntity implements Comparable<FieldsEntity> {
        public String name;
        public double lat;
        public double lng;
        public String address;

        @Override
        public int compareTo(FieldsEntity other) {
            // String.valueOf turns a null name into the text "null", on either side, so a field
            // without a name sorts as if it had that name instead of throwing. other itself must
            // not be null. For example, "A" sorts before "null", which sorts before "北".
            return String.valueOf(name).compareTo(String.valueOf(other.name));
        }
    }
}
