/*
 * Plain holder for a vehicle query result: an error code string plus a list of DataBean entries,
 * one per vehicle. Neither class validates or converts anything. Each setter stores the reference
 * it is given and each getter returns that same reference, so lists are shared with the caller
 * rather than copied. Field and accessor names keep their capitalised spellings, and they match
 * each other one to one.
 */
package com.dorbevan.lanrovio.bean;

import java.util.List;

public class QueryAllCarInfoBean {

    /**
     * Kept as a String, so any success check is a string comparison done by the caller.
     */
    private String Errcode;

    /**
     * Null until setData is called; getData returns null in that case rather than an empty list.
     */
    private List<DataBean> Data;

    public String getErrcode() {
        return Errcode;
    }

    public void setErrcode(String Errcode) {
        this.Errcode = Errcode;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible in this bean.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Declared static, so an entry can be created without an enclosing QueryAllCarInfoBean
     * instance.
     */
    public static class DataBean {
        private String Id;
        private String Vin;
        private String PlateNumber;
        private String EngineNumber;
        /**
         * The only numeric field in the entry; it is 0 when never set, and setUnhandledViolations
         * accepts any int, negatives included.
         */
        private int UnhandledViolations;
        /**
         * Both this field and LatestDetectTime are plain strings; no date parsing or format check
         * happens in this class.
         */
        private String TimeStamp;
        private String LatestDetectTime;
        private String Cjmc;
        private String Pp;
        private String Cx;
        private String Pl;
        private String Fdjxh;
        private String Bsqlx;
        private String Dws;
        private String Pfbz;
        private String Cldm;
        private String Ssnf;
        private String Tcnf;
        private String Zdjg;
        private String Ssyf;
        private String Scnf;
        private String Nk;
        private String Cxi;
        private String Xsmc;
        private String Cllx;
        private String Jb;
        private String Csxs;
        private String Cms;
        private String Zws;
        private String Gl;
        private String Rylx;
        private String Bsqms;
        private String Rybh;
        private String Qdfs;
        private String Fdjgs;
        private String T1;
        private String T2;
        private String T3;
        private String T4;
        private String EngineType;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getVin() {
            return Vin;
        }

        public void setVin(String Vin) {
            this.Vin = Vin;
        }

        public String getPlateNumber() {
            return PlateNumber;
        }

        public void setPlateNumber(String PlateNumber) {
            this.PlateNumber = PlateNumber;
        }

        public String getEngineNumber() {
            return EngineNumber;
        }

        public void setEngineNumber(String EngineNumber) {
            this.EngineNumber = EngineNumber;
        }

        public int getUnhandledViolations() {
            return UnhandledViolations;
        }

        public void setUnhandledViolations(int UnhandledViolations) {
            this.UnhandledViolations = UnhandledViolations;
        }

        public String getTimeStamp() {
            return TimeStamp;
        }

        public void setTimeStamp(String TimeStamp) {
            this.TimeStamp = TimeStamp;
        }

        public String getCjmc() {
            return Cjmc;
        }

        public void setCjmc(String Cjmc) {
            this.Cjmc = Cjmc;
        }

        public String getPp() {
            return Pp;
        }

        public void setPp(String Pp) {
            this.Pp = Pp;
        }

        public String getCx() {
            return Cx;
        }

        public void setCx(String Cx) {
            this.Cx = Cx;
        }

        public String getPl() {
            return Pl;
        }

        public void setPl(String Pl) {
            this.Pl = Pl;
        }

        public String getFdjxh() {
            return Fdjxh;
        }

        public void setFdjxh(String Fdjxh) {
            this.Fdjxh = Fdjxh;
        }

        public String getBsqlx() {
            return Bsqlx;
        }

        public void setBsqlx(String Bsqlx) {
            this.Bsqlx = Bsqlx;
        }

        public String getDws() {
            return Dws;
        }

        public void setDws(String Dws) {
            this.Dws = Dws;
        }

        public String getPfbz() {
            return Pfbz;
        }

        public void setPfbz(String Pfbz) {
            this.Pfbz = Pfbz;
        }

        public String getCldm() {
            return Cldm;
        }

        public void setCldm(String Cldm) {
            this.Cldm = Cldm;
        }

        public String getSsnf() {
            return Ssnf;
        }

        public void setSsnf(String Ssnf) {
            this.Ssnf = Ssnf;
        }

        public String getTcnf() {
            return Tcnf;
        }

        public void setTcnf(String Tcnf) {
            this.Tcnf = Tcnf;
        }

        public String getZdjg() {
            return Zdjg;
        }

        public void setZdjg(String Zdjg) {
            this.Zdjg = Zdjg;
        }

        public String getSsyf() {
            return Ssyf;
        }

        public void setSsyf(String Ssyf) {
            this.Ssyf = Ssyf;
        }

        public String getScnf() {
            return Scnf;
        }

        public void setScnf(String Scnf) {
            this.Scnf = Scnf;
        }

        public String getNk() {
            return Nk;
        }

        public void setNk(String Nk) {
            this.Nk = Nk;
        }

        public String getCxi() {
            return Cxi;
        }

        public void setCxi(String Cxi) {
            this.Cxi = Cxi;
        }

        public String getXsmc() {
            return Xsmc;
        }

        public void setXsmc(String Xsmc) {
            this.Xsmc = Xsmc;
        }

        public String getCllx() {
            return Cllx;
        }

        public void setCllx(String Cllx) {
            this.Cllx = Cllx;
        }

        public String getJb() {
            return Jb;
        }

        public void setJb(String Jb) {
            this.Jb = Jb;
        }

        public String getCsxs() {
            return Csxs;
        }

        public void setCsxs(String Csxs) {
            this.Csxs = Csxs;
        }

        public String getCms() {
            return Cms;
        }

        public void setCms(String Cms) {
            this.Cms = Cms;
        }

        public String getZws() {
            return Zws;
        }

        public void setZws(String Zws) {
            this.Zws = Zws;
        }

        public String getGl() {
            return Gl;
        }

        public void setGl(String Gl) {
            this.Gl = Gl;
        }

        public String getRylx() {
            return Rylx;
        }

        public void setRylx(String Rylx) {
            this.Rylx = Rylx;
        }

        public String getBsqms() {
            return Bsqms;
        }

        public void setBsqms(String Bsqms) {
            this.Bsqms = Bsqms;
        }

        public String getRybh() {
            return Rybh;
        }

        public void setRybh(String Rybh) {
            this.Rybh = Rybh;
        }

        public String getQdfs() {
            return Qdfs;
        }

        public void setQdfs(String Qdfs) {
            this.Qdfs = Qdfs;
        }

        public String getFdjgs() {
            return Fdjgs;
        }

        public void setFdjgs(String Fdjgs) {
            this.Fdjgs = Fdjgs;
        }

        public String getT1() {
            return T1;
        }

        public void setT1(String T1) {
            this.T1 = T1;
        }

        public String getT2() {
            return T2;
        }

        public void setT2(String T2) {
            this.T2 = T2;
        }

        public String getT3() {
            return T3;
        }

        public void setT3(String T3) {
            this.T3 = T3;
        }

        public String getT4() {
            return T4;
        }

        public void setT4(String T4) {
            this.T4 = T4;
        }

        public String getEngineType() {
            return EngineType;
        }

        public void setEngineType(String EngineType) {
            this.EngineType = EngineType;
        }

        /**
         * Accessors for LatestDetectTime come last, apart from the field's position; their
         * behaviour is the same plain get and set as the others.
         */
        public String getLatestDetectTime() {
            return LatestDetectTime;
        }

        public void setLatestDetectTime(String LatestDetectTime) {
            this.LatestDetectTime = LatestDetectTime;
        }
    }
}
