/*
 * Holds a school with its contacts and classes, read through getters. The list getters never
 * return null, so callers can iterate without checks.
 */
package cn.branonex.drivingexam.model.apply;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A driving school (Gson): a certified school (realAuth 1) takes enquiries online; mode 1 is an
 * internet school. The detail also carries its classes.
 */
public class School implements Serializable {

    private String id;
    private String name;
    private String address;
    private int mode;
    /**
     * An int flag; 1 marks a certified school.
     */
    private int realAuth;
    private int hasAuthCoach;
    private ArrayList<String> contactTels;
    /**
     * Each ClassInfo also refers back to a School, so serializing a school carries that graph with
     * it.
     */
    private ArrayList<ClassInfo> classes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getMode() {
        return mode;
    }

    public int getRealAuth() {
        return realAuth;
    }

    public int getHasAuthCoach() {
        return hasAuthCoach;
    }

    /** Never null. */
    public ArrayList<String> getContactTels() {
        // When the list is absent, a new empty list is returned each call, so adding to it does
        // not change the school.
        return contactTels == null ? new ArrayList<String>() : contactTels;
    }

    /** Never null. */
    public ArrayList<ClassInfo> getClasses() {
        // Same rule as getContactTels(): a fresh empty list when absent, not stored.
        return classes == null ? new ArrayList<ClassInfo>() : classes;
    }
}
