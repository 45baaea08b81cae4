/*
 * Keeps three values set through setters and gives them back only as the toString text; nothing
 * else reads the fields.
 */
package com.dorbevan.car.obd.bean;

/**
 * Coolant section of a detection result, with values kept as raw strings.
 */
public class Coolant {

    private String Evaluation;
    private String Grade;
    private String Score;

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public void setScore(String score) {
        Score = score;
    }

    @Override
    public String toString() {
        // An unset field prints as 'null' between the quotes.
        return "Coolant{" +
                "Evaluation='" + Evaluation + '\'' +
                ", Grade='" + Grade + '\'' +
                ", Score='" + Score + '\'' +
                '}';
    }
}
