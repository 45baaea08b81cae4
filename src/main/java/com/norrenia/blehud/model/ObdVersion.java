/*
 * Holds a version string and an integer type in public mutable fields set by the constructor.
 */
package com.norrenia.blehud.model;

public class ObdVersion {

    public ObdVersion(String version, int type) {
        this.version = version;
        this.type = type;
    }

    public String version;
    public int type;

    /**
     * Prints the two fields in the form {version = v,type = t}, with no space after the comma.
     */
    @Override
    public String toString() {
        return "{" +
                "version = " + version + "," +
                "type = " + type +
                "}";
    }
}
