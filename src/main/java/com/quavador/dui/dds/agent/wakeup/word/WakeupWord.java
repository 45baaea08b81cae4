/*
 * Holds one wakeup word's settings as strings and a greeting list, filled through setters that
 * return this so calls can be chained. It produces JSON by handing itself to createEngine. That
 * serializer has to be set first, either through setCreateEngine or by a subclass such as
 * WakeupWordIntent. Otherwise toJson throws NullPointerException.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WakeupWord {
    protected String              name;
    protected String              pinyin;
    protected String              threshold;
    protected String              threshold2;
    /**
     * The list starts out empty rather than null, so addGreeting works without any earlier setup.
     */
    protected List<String>        greetingList  = new ArrayList<>();
    protected String              action;
    protected WakeupWordSerializer createEngine;
    protected String              dcheck;
    protected String              major;

    public WakeupWord setWord(String word) {
        this.name = word;
        return this;
    }

    public WakeupWord setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public WakeupWord setThreshold(String threshold) {
        this.threshold = threshold;
        return this;
    }
    
    /**
     * The one-argument overload leaves threshold2 as it was, so an old second threshold survives a
     * later single-threshold call.
     */
    public WakeupWord setThreshold(String threshold, String threshold2) {
        this.threshold = threshold;
        this.threshold2 = threshold2;
        return this;
    }

    public WakeupWord addGreeting(String greeting) {
        this.greetingList.add(greeting);
        return this;
    }

    /**
     * A null or empty argument clears the current list in place. Any other list is stored as the
     * same object, not copied, so later changes by the caller show up here. addGreeting would also
     * add to that caller's list.
     */
    public WakeupWord setGreetings(ArrayList<String> greetingList) {
        if (greetingList == null || greetingList.size() <= 0) {
            this.greetingList.clear();
        } else {
            this.greetingList = greetingList;
        }
        return this;
    }

    public WakeupWord setAction(String action) {
        this.action = action;
        return this;
    }
    
    public WakeupWord setDcheck(String dcheck) {
        this.dcheck = dcheck;
        return this;
    }
    
    public WakeupWord setMajor(String major) {
        this.major = major;
        return this;
    }

    /**
     * Returns whatever the serializer builds, so the fields in the output depend on the chosen
     * serializer, not on which fields are set.
     */
    protected JSONObject toJson() {
        return createEngine.toJson(this);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getThreshold() {
        return this.threshold;
    }

    public String getThreshold2() {
        return this.threshold2;
    }

    /**
     * This is the live list, not a copy, so changes made through it change this word.
     */
    public List<String> getGreetingList() {
        return greetingList;
    }

    public String getAction() {
        return action;
    }

    public String getDcheck() {
        return dcheck;
    }

    public String getMajor() {
        return major;
    }

    @Override
    public String toString() {
        return "WakeupWord{" +
                "name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", threshold='" + threshold + '\'' +
                ", threshold2='" + threshold2 + '\'' +
                ", greetingList=" + greetingList +
                ", action='" + action + '\'' +
                ", mCreateEngine=" + createEngine +
                ", dcheck='" + dcheck + '\'' +
                ", major='" + major + '\'' +
                '}';
    }

    /**
     * Unlike the other setters this returns nothing, and it replaces any serializer a subclass
     * constructor chose.
     */
    public void setCreateEngine(WakeupWordSerializer createEngine) {
        this.createEngine = createEngine;
    }
}
