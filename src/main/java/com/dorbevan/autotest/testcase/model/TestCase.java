/*
 * Model of one spreadsheet test case: a title plus an ordered list of sub-cases, each holding an
 * input and the expected output text.
 */
package com.dorbevan.autotest.testcase.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TestCase{
    private String title;           //case标题
    private List<SubCase> subCases = new ArrayList<>();  //测试用例

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, so changes made by callers alter this case.
     */
    public List<SubCase> getSubCases() {
        return subCases;
    }

    public void addSubCase(SubCase subCase){
        // Null sub-cases are silently dropped.
        if(subCase != null)
            this.subCases.add(subCase);
    }

    @Override
    public String toString() {
        return "{caseTitle:" + title + " ,subCaseList:" + subCases + '}';
    }

    public static class SubCase{
        private String input;    //输入语
        private String output;   //校验指定输出文本

        public String getInput() {
            // Null or empty maps to "", so callers never get null, while toString still prints the
            // raw value, e.g. in=null.
            return TextUtils.isEmpty(input) ? "" : input;
        }

        public void setInput(String input) {
            this.input = input;
        }

        public String getOutput() {
            return TextUtils.isEmpty(output) ? "" : output;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        @Override
        public String toString() {
            return "{in=" + input + " ,out=" + output + '}';
        }
    }
}
