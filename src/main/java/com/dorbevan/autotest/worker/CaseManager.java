/*
 * Singleton holding the loaded test cases and two cursors, caseIndex and subCaseIndex, where -1
 * means "before the first". nextCase advances the case and rewinds the step cursor, nextSubCase
 * advances within the current case, and the has and peek methods look ahead without moving.
 * notifyFailed appends the current step to test_result.txt under external storage, which
 * deleteResultFile clears before each load.
 */
package com.dorbevan.autotest.worker;

import com.blankj.utilcode.util.PathUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.autotest.testcase.model.StepRecord;
import com.dorbevan.autotest.testcase.model.TestCase;
import com.dorbevan.autotest.testcase.model.TestCase.SubCase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CaseManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CaseManager instance;

    private int caseIndex = -1;
    private int subCaseIndex = -1;
    private List<TestCase> cases;

    public static CaseManager getInstance() {
        if (instance == null) {
            synchronized (CaseManager.class) {
                if (instance == null) {
                    instance = new CaseManager();
                }
            }
        }
        return instance;
    }

    private CaseManager() {

    }

    /**
     * hasNextCase and nextCase read cases.size(), so this must be called before they are.
     */
    public void setCases(List<TestCase> cases) {
        this.cases = cases;
    }

    public void resetIndices() {
        caseIndex = -1;
        subCaseIndex = -1;
    }

    public void deleteResultFile() {
        // The result of delete is ignored, so a missing file is not an error.
        String  path = PathUtils.getExternalStoragePath() + "/case/test_result.txt";
        File file = new File(path);
        /**每次加载前都要清空已有文件**/
        file.delete();
    }

    public boolean hasNextCase() {
        // With three cases, -1 gives true and 2 gives false.
        return caseIndex < cases.size() - 1;
    }

    public TestCase nextCase() {
        caseIndex++;
        subCaseIndex = -1;
        // Past the end, the cursor still grows and null is returned.
        return caseIndex < cases.size() ? cases.get(caseIndex) : null;
    }

    private TestCase currentCase() {
        return caseIndex >= 0 && caseIndex < cases.size() ? cases.get(caseIndex) : null;
    }

    public boolean hasNextSubCase() {
        // False without a current case.
        return currentCase() != null && subCaseIndex < currentCase().getSubCases().size() - 1;
    }

    public SubCase nextSubCase() {
        subCaseIndex++;
        // The step cursor increments even when null is returned.
        return currentCase() == null ? null : (subCaseIndex < currentCase().getSubCases().size() ? currentCase().getSubCases().get(subCaseIndex) : null);
    }

    public SubCase peekNextSubCase() {
        return currentCase() == null ? null : (subCaseIndex + 1 < currentCase().getSubCases().size() ? currentCase().getSubCases().get(subCaseIndex + 1) : null);
    }

    public SubCase currentSubCase() {
        // Null before the first nextSubCase, while the cursor is still -1, and null past the last
        // step.
        return (currentCase() == null
                || subCaseIndex >= currentCase().getSubCases().size()
                || caseIndex < 0
                || subCaseIndex < 0) ? null : currentCase().getSubCases().get(subCaseIndex);
    }

    public void notifyFailed() {
        TestCase testCase = currentCase();
        if (testCase != null) {
            String title = testCase.getTitle();
            // The record carries the zero-based step position within the case.
            int index = subCaseIndex;
            SubCase subCase = currentSubCase();
            if (subCase != null) {
                Logger.i("CaseManager", "notifyFailed " + subCase);
                StepRecord record = new StepRecord(index, title, subCase.getInput(), subCase.getOutput());
                Logger.i("CaseManager", record.toString());
                String msg = writeFailureRecord(record);
                Logger.i("CaseManager", msg);
            }
        }
    }

    private String writeFailureRecord(StepRecord record) {
        String path = PathUtils.getExternalStoragePath() + "/case/test_result.txt";
        String msg = "failed on case (" + record.getName() + "), sub index " + record.getIndex();
        BufferedWriter out = null;
        try {
            // Appends, so each failure adds a block to the file. An IOException is only printed,
            // and msg is still returned for logging.
            out = new BufferedWriter(new FileWriter(path, true));
            out.newLine();
            out.newLine();
            out.write(msg);
            out.newLine();
            out.write(record.toString());
            out.newLine();
            out.newLine();
            out.newLine();
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return msg;
    }

}
