/*
 * Keeps five values that are set one by one through setters; toString is the only member that
 * reads them back, so the object is used for logging or display of what was set.
 */
package com.dorbevan.car.obd.bean;

/**
 * Battery section of a detection result, with values kept as raw strings.
 */
public class BatteryInfo {

    private String Evaluation;
    private String Grade;
    private String Score;
    private String Evaluation0;
    private String Evaluation4;

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public void setScore(String score) {
        Score = score;
    }

    public void setEvaluation0(String evaluation0) {
        Evaluation0 = evaluation0;
    }

    public void setEvaluation4(String evaluation4) {
        Evaluation4 = evaluation4;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null inside the quotes, e.g. Score='null', so a
        // missing value looks the same as the text "null".
        return "BatteryInfo{" +
                "Evaluation='" + Evaluation + '\'' +
                ", Grade='" + Grade + '\'' +
                ", Score='" + Score + '\'' +
                ", Evaluation0='" + Evaluation0 + '\'' +
                ", Evaluation4='" + Evaluation4 + '\'' +
                '}';
    }
}
