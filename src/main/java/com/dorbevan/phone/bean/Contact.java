/*
 * Contact holding an original name, a processed name that is stored separately, and a growing list
 * of phone entries. Numbers are attached one at a time through addPhoneInfo. Each entry is a
 * holder whose number, flag, type, location and operator are set only in its constructor.
 */
package com.dorbevan.phone.bean;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    private String name;
    /**
     * Set on its own; nothing here derives it from name.
     */
    private String processName;//处理过的name
    /**
     * Final and created up front, so the list is never null; it can hold duplicates.
     */
    private final List<PhoneInfo> phoneInfos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public List<PhoneInfo> getPhoneInfos() {
        // Returns the live list, so changes a caller makes show up in this contact.
        return phoneInfos;
    }

    public void addPhoneInfo(PhoneInfo phoneInfo) {
        // No null or duplicate check is made, and entries keep insertion order.
        this.phoneInfos.add(phoneInfo);
    }

    @Override
    public String toString() {
        // Only the size of the phone list is printed, not the numbers.
        return "Contact{" +
                "original_name='" + name + '\'' +
                ", process_name='" + processName + '\'' +
                ", phoneInfos.size=" + phoneInfos.size() +
                '}';
    }

    /**
     * Static nested, so entries can be built without a Contact instance.
     */
    public static class PhoneInfo {

        private String number;
        private String flag;
        private String type;//号码类型
        private String location;
        private String operator;//运营商

        /**
         * Every value is stored as given, nulls included.
         */
        public PhoneInfo(String number, String flag, String type, String location,
                         String operator) {
            this.number = number;
            this.flag = flag;
            this.type = type;
            this.location = location;
            this.operator = operator;
        }

        public String getNumber() {
            return number;
        }

        public String getFlag() {
            return flag;
        }

        public String getType() {
            return type;
        }

        public String getLocation() {
            return location;
        }

        public String getOperator() {
            return operator;
        }

        @Override
        public String toString() {
            return "PhoneInfo{" +
                    "number='" + number + '\'' +
                    ", flag='" + flag + '\'' +
                    ", type='" + type + '\'' +
                    ", location='" + location + '\'' +
                    ", operator='" + operator + '\'' +
                    '}';
        }
    }
}
