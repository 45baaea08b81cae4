/*
 * Holds the Integrated section of a diagnostic report as raw strings: carbon and oil lifetime,
 * each with an evaluation and a grade, plus two performance values. DetectInfos fills it through
 * the setters and logs it via toString.
 */
package com.dorbevan.car.obd.bean;

public class Integrated {

    /**
     * All fields are stored exactly as received and never parsed; each is null until first set,
     * and becomes an empty string if a decoded report lacked that key.
     */
    private String Carbon;
    private String Carbon_Evaluation;
    private String Carbon_Grade;
    private String Oil_Lifetime;
    private String Oil_Lifetime_Evaluation;
    private String Oil_Lifetime_Grade;
    /**
     * These two values stand alone, with no evaluation or grade field, and are read from the keys
     * "Power Performace" and "Safty Performance".
     */
    private String Power_Performace;
    private String Safty_Performance;

    public String getCarbon() {
        return Carbon;
    }

    public void setCarbon(String carbon) {
        Carbon = carbon;
    }

    public String getCarbon_Evaluation() {
        return Carbon_Evaluation;
    }

    public void setCarbon_Evaluation(String carbon_Evaluation) {
        Carbon_Evaluation = carbon_Evaluation;
    }

    public String getCarbon_Grade() {
        return Carbon_Grade;
    }

    public void setCarbon_Grade(String carbon_Grade) {
        Carbon_Grade = carbon_Grade;
    }

    public String getOil_Lifetime() {
        return Oil_Lifetime;
    }

    public void setOil_Lifetime(String oil_Lifetime) {
        Oil_Lifetime = oil_Lifetime;
    }

    public String getOil_Lifetime_Evaluation() {
        return Oil_Lifetime_Evaluation;
    }

    public void setOil_Lifetime_Evaluation(String oil_Lifetime_Evaluation) {
        Oil_Lifetime_Evaluation = oil_Lifetime_Evaluation;
    }

    public String getOil_Lifetime_Grade() {
        return Oil_Lifetime_Grade;
    }

    public void setOil_Lifetime_Grade(String oil_Lifetime_Grade) {
        Oil_Lifetime_Grade = oil_Lifetime_Grade;
    }

    public String getPower_Performace() {
        return Power_Performace;
    }

    public void setPower_Performace(String power_Performace) {
        Power_Performace = power_Performace;
    }

    public String getSafty_Performance() {
        return Safty_Performance;
    }

    public void setSafty_Performance(String safty_Performance) {
        Safty_Performance = safty_Performance;
    }

    @Override
    public String toString() {
        // Prints all eight fields; a null prints as the text null, so a log made before any decode
        // is easy to tell apart from one holding empty values.
        return "Integrated{" +
                "Carbon='" + Carbon + '\'' +
                ", Carbon_Evaluation='" + Carbon_Evaluation + '\'' +
                ", Carbon_Grade='" + Carbon_Grade + '\'' +
                ", Oil_Lifetime='" + Oil_Lifetime + '\'' +
                ", Oil_Lifetime_Evaluation='" + Oil_Lifetime_Evaluation + '\'' +
                ", Oil_Lifetime_Grade='" + Oil_Lifetime_Grade + '\'' +
                ", Power_Performace='" + Power_Performace + '\'' +
                ", Safty_Performance='" + Safty_Performance + '\'' +
                '}';
    }
}
