/*
 * Ties a WakeupWord to one WakeupType fixed at construction. The constructor rejects null, then
 * takes its serializer from WakeupSerializerFactory with the tag "WakeupWordIntent", so toJson
 * works right away. The overrides only narrow the return type so chained calls keep this class.
 * setDcheck and setMajor are not overridden and still return WakeupWord.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.ArrayList;

public class WakeupWordIntent extends WakeupWord {
    protected WakeupType wakeupType;

    public WakeupWordIntent(WakeupType wakeupType) {
        // This check has to come before initEngine, whose switch would otherwise fail with a less
        // clear NullPointerException.
        if (wakeupType == null)
            throw new IllegalArgumentException("WakeupWordIntent wakeupType is null");
        this.wakeupType = wakeupType;
        initEngine();
    }

    @Override
    public WakeupWordIntent setWord(String word) {
        super.setWord(word);
        return this;
    }

    @Override
    public WakeupWordIntent setPinyin(String pinyin) {
        super.setPinyin(pinyin);
        return this;
    }

    @Override
    public WakeupWordIntent setThreshold(String threshold) {
        super.setThreshold(threshold);
        return this;
    }
    
    @Override
    public WakeupWordIntent setThreshold(String threshold, String threshold2) {
        super.setThreshold(threshold, threshold2);
        return this;
    }

    @Override
    public WakeupWordIntent addGreeting(String greeting) {
        super.addGreeting(greeting);
        return this;
    }

    @Override
    public WakeupWordIntent setGreetings(ArrayList<String> greetingList) {
        super.setGreetings(greetingList);
        return this;
    }

    @Override
    public WakeupWordIntent setAction(String action) {
        super.setAction(action);
        return this;
    }

    private void initEngine() {
        // Runs once, from the constructor, but a later setCreateEngine call still replaces the
        // result.
        createEngine = WakeupSerializerFactory.create("WakeupWordIntent", wakeupType);
    }
}
