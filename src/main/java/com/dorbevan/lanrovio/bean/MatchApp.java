/*
 * Plain holder for an app's name, version and a short description, with a readable toString for
 * logging.
 */
package com.dorbevan.lanrovio.bean;

public class MatchApp {
    private String name;
    private String version;
    private String abridge; // 应用简介

    public MatchApp() {
    }

    /**
     * The arguments are assigned in declaration order: name, version, then description.
     */
    public MatchApp(String name, String version, String abridge) {
        this.name = name;
        this.version = version;
        this.abridge = abridge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAbridge() {
        return abridge;
    }

    public void setAbridge(String abridge) {
        this.abridge = abridge;
    }

    @Override
    public String toString() {
        // Prints null fields as the text null inside quotes.
        return "MatchApp{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", abridge='" + abridge + '\'' +
                '}';
    }
}
