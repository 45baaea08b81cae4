/*
 * Holds the Missfire section of a diagnostic report: a PMF value with two evaluation texts and a
 * grade, all kept as unparsed strings that DetectInfos fills.
 */
package com.dorbevan.car.obd.bean;

public class Missfire {

    private String PMF;
    private String PMF_Evaluation;
    /**
     * Read from the key "PMF Evaluation 1", separate from the plain "PMF Evaluation" field above.
     */
    private String PMF_Evaluation_1;
    private String PMF_Grade;

    public String getPMF() {
        return PMF;
    }

    public void setPMF(String PMF) {
        this.PMF = PMF;
    }

    public String getPMF_Evaluation() {
        return PMF_Evaluation;
    }

    public void setPMF_Evaluation(String PMF_Evaluation) {
        this.PMF_Evaluation = PMF_Evaluation;
    }

    public String getPMF_Evaluation_1() {
        return PMF_Evaluation_1;
    }

    public void setPMF_Evaluation_1(String PMF_Evaluation_1) {
        this.PMF_Evaluation_1 = PMF_Evaluation_1;
    }

    public String getPMF_Grade() {
        return PMF_Grade;
    }

    public void setPMF_Grade(String PMF_Grade) {
        this.PMF_Grade = PMF_Grade;
    }

    @Override
    public String toString() {
        return "Missfire{" +
                "PMF='" + PMF + '\'' +
                ", PMF_Evaluation='" + PMF_Evaluation + '\'' +
                ", PMF_Evaluation_1='" + PMF_Evaluation_1 + '\'' +
                ", PMF_Grade='" + PMF_Grade + '\'' +
                '}';
    }
}
