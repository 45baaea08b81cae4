/*
 * Parses the first sheet of an .xls workbook with the JXL library into TestCase objects. A row
 * with a non-empty first cell starts a case titled by that cell. Later rows with an empty first
 * cell add sub-cases, taking the input from the second column and the output from the third. Read
 * or format errors return the cases gathered so far.
 */
package com.dorbevan.autotest.testcase.excel;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.autotest.testcase.model.TestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.read.biff.BiffException;
import jxl.Cell;
import jxl.Workbook;

public class ExcelReader {

    /**
     * 读取Excle文件
     *
     * @param filename 文件名(含完整路径)
     */
    public static List<TestCase> readCases(String filename) {
        Logger.debug("ExcleUtil", "readExcel start");
        int rows;// row表示行数
        List<TestCase> mList = new ArrayList<>();
        InputStream is = null;
        try {
            File file = FileUtils.getFileByPath(filename);
            is = new FileInputStream(file);
            Sheet sheet = Workbook.getWorkbook(is).getSheet(0);//这里有两种方法，可以根据Sheet的名字去取，也可以根据下标取
            // 得到所有行号
            rows = sheet.getRows();
            TestCase testCase = new TestCase();
            for (int i = 0; i < rows; i++) {
                Cell[] cells = sheet.getRow(i);//循环读取每一行
                // A row with fewer than two cells is ignored, title or not.
                if (cells != null && cells.length >= 2) {
                    String firstCellValue = cells[0].getContents();//第一个cell的数据
                    if (TextUtils.isEmpty(firstCellValue)) {
                        TestCase.SubCase subCase = new TestCase.SubCase();
                        String input = cells[1].getContents();
                        // a row may end before the output column
                        String output = cells.length > 2 ? cells[2].getContents() : null;
                        subCase.setInput(input);
                        subCase.setOutput(output);
                        Logger.debug("ExcleUtil", "addSubCase: i = " + i);

                        testCase.addSubCase(subCase);
                    } else {
                        // Row 0 titles the initial case, and each later title row closes the
                        // current case. Rows [A,x],[,in,out],[B,y] give case A with one sub-case,
                        // then case B. If row 0 is not a title, an untitled case comes first.
                        if (i != 0) {
                            Logger.debug("ExcleUtil", "mList add title = " + firstCellValue);
                            mList.add(testCase);
                            testCase = new TestCase();
                        }
                        testCase.setTitle(firstCellValue);
                    }
                }
            }
            // No title row follows the last case to close it, so it is added here; an empty sheet
            // yields one untitled, empty case.
            mList.add(testCase);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns only the cases closed before the failure, so the list is empty if opening
            // the file failed.
            return mList;
        } catch (BiffException e) {
            e.printStackTrace();
            return mList;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug("ExcleUtil", "readExcel end, mList = ["+mList+"]");
        return mList;
    }
}
