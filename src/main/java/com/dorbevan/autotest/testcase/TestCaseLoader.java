/*
 * Loads test cases from a fixed spreadsheet, test_case.xls in a case folder on external storage,
 * and leaves the parsing to ExcelReader.
 */
package com.dorbevan.autotest.testcase;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.dorbevan.autotest.testcase.excel.ExcelReader;
import com.dorbevan.autotest.testcase.model.TestCase;

import java.util.List;

public class TestCaseLoader {
    /**
     * 加载测试用例
     * @return 从 test_case.xls 中 load 的测试用例
     */
    public List<TestCase> load(){
        String targetFilePath = PathUtils.getExternalStoragePath() + "/case/";
        // Only the folder is created; if the file is missing, the reader catches the resulting
        // IOException and returns an empty list.
        FileUtils.createOrExistsDir(targetFilePath);
        String targetFilename = targetFilePath + "test_case.xls";
        return ExcelReader.readCases(targetFilename);
    }
}
