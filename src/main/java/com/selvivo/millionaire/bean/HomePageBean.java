/*
 * A data holder for a home-page response. It carries the top-level result, code and logId values
 * plus a nested DataBean tree made of getter and setter pairs. Only the top level is Parcelable,
 * and the parcel carries result, code and logId. data is not written, so a copy rebuilt through
 * CREATOR has data set to null. DataBean links to nested UBean, UaBean and RiBean objects through
 * getU, getUa and getRi.
 */
package com.selvivo.millionaire.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageBean implements Parcelable {

    /**
     * The ints start at 0, and data and logId start as null, until a setter runs.
     */
    private int result;
    private int code;
    private DataBean data;
    private String logId;

    /**
     * Leaves every field at its default, and values arrive through the setters.
     */
    public HomePageBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: result, code, then logId.
     * Changing one side without the other shifts every later read.
     */
    protected HomePageBean(Parcel in) {
        result = in.readInt();
        code = in.readInt();
        logId = in.readString();
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeInt(result);
        dest.writeInt(code);
        dest.writeString(logId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<HomePageBean> CREATOR = new Creator<HomePageBean>() {
        @Override
        public HomePageBean createFromParcel(Parcel in) {
            return new HomePageBean(in);
        }

        @Override
        public HomePageBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel's array reading.
            return new HomePageBean[size];
        }
    };

    /**
     * A plain holder with no Parcelable support. Its fields keep Java defaults (0, false, null)
     * until they are set.
     */
    public static class DataBean {
        private String cd;
        private int cn;
        private int et;
        private int lc;
        private int ls;
        private boolean nt;
        private boolean r;
        private RiBean ri;
        private boolean s;
        /**
         * sr is the only long in DataBean, and the other numeric fields are int.
         */
        private long sr;
        private boolean sub;
        private UBean u;
        private UaBean ua;
        private boolean v;

        /**
         * Boolean fields use getters prefixed with is (isS, isR, isV, isSub, isNt), and the other
         * fields use the get prefix.
         */
        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }

        public boolean isR() {
            return r;
        }

        public void setR(boolean r) {
            this.r = r;
        }

        public UBean getU() {
            return u;
        }

        public void setU(UBean u) {
            this.u = u;
        }

        public UaBean getUa() {
            return ua;
        }

        public void setUa(UaBean ua) {
            this.ua = ua;
        }

        public long getSr() {
            return sr;
        }

        public void setSr(long sr) {
            this.sr = sr;
        }

        public int getEt() {
            return et;
        }

        public void setEt(int et) {
            this.et = et;
        }

        public int getLs() {
            return ls;
        }

        public void setLs(int ls) {
            this.ls = ls;
        }

        public boolean isV() {
            return v;
        }

        public void setV(boolean v) {
            this.v = v;
        }

        public int getCn() {
            return cn;
        }

        public void setCn(int cn) {
            this.cn = cn;
        }

        public int getLc() {
            return lc;
        }

        public void setLc(int lc) {
            this.lc = lc;
        }

        public String getCd() {
            return cd;
        }

        public void setCd(String cd) {
            this.cd = cd;
        }

        public RiBean getRi() {
            return ri;
        }

        public void setRi(RiBean ri) {
            this.ri = ri;
        }

        public boolean isSub() {
            return sub;
        }

        public void setSub(boolean sub) {
            this.sub = sub;
        }

        public boolean isNt() {
            return nt;
        }

        public void setNt(boolean nt) {
            this.nt = nt;
        }

        /**
         * UBean mixes three kinds of value: the strings a, c, un and up, the ints isCn, s, ud and
         * us, and the boolean m.
         */
        public static class UBean {
            private String a;
            private String c;
            private int isCn;
            private boolean m;
            private int s;
            private int ud;
            private String un;
            private String up;
            private int us;

            public int getUd() {
                return ud;
            }

            public void setUd(int ud) {
                this.ud = ud;
            }

            public int getUs() {
                return us;
            }

            public void setUs(int us) {
                this.us = us;
            }

            public String getUn() {
                return un;
            }

            public void setUn(String un) {
                this.un = un;
            }

            public String getUp() {
                return up;
            }

            public void setUp(String up) {
                this.up = up;
            }

            public String getA() {
                return a;
            }

            public void setA(String a) {
                this.a = a;
            }

            public String getC() {
                return c;
            }

            public void setC(String c) {
                this.c = c;
            }

            public boolean isM() {
                return m;
            }

            public void setM(boolean m) {
                this.m = m;
            }

            /**
             * Here s is an int, while DataBean's field of the same name is a boolean read through
             * isS.
             */
            public int getS() {
                return s;
            }

            public void setS(int s) {
                this.s = s;
            }

            /**
             * isCn is an int despite its name, and its getter is getIsCn, not a boolean getter
             * prefixed with is.
             */
            public int getIsCn() {
                return isCn;
            }

            public void setIsCn(int isCn) {
                this.isCn = isCn;
            }
        }

        /**
         * UaBean holds the strings scb, sub and sui and the ints cb, ub, ui and ur, with no
         * boolean fields. Its sub is a String, while DataBean's sub is a boolean.
         */
        public static class UaBean {
            private int cb;
            private String scb;
            private String sub;
            private String sui;
            private int ub;
            private int ui;
            private int ur;

            public int getUb() {
                return ub;
            }

            public void setUb(int ub) {
                this.ub = ub;
            }

            public int getCb() {
                return cb;
            }

            public void setCb(int cb) {
                this.cb = cb;
            }

            public String getScb() {
                return scb;
            }

            public void setScb(String scb) {
                this.scb = scb;
            }

            public String getSub() {
                return sub;
            }

            public void setSub(String sub) {
                this.sub = sub;
            }

            public int getUi() {
                return ui;
            }

            public void setUi(int ui) {
                this.ui = ui;
            }

            public String getSui() {
                return sui;
            }

            public void setSui(String sui) {
                this.sui = sui;
            }

            public int getUr() {
                return ur;
            }

            public void setUr(int ur) {
                this.ur = ur;
            }
        }

        /**
         * RiBean holds the strings cr, ct, n, p and rb, the boolean lr, and the ints i, qc, si, t,
         * tas, tbf and tqs.
         */
        public static class RiBean {
            private String cr;
            private String ct;
            private int i;
            private boolean lr;
            private String n;
            private String p;
            private int qc;
            private String rb;
            private int si;
            private int t;
            private int tas;
            private int tbf;
            private int tqs;

            public int getI() {
                return i;
            }

            public void setI(int i) {
                this.i = i;
            }

            public int getT() {
                return t;
            }

            public void setT(int t) {
                this.t = t;
            }

            public String getN() {
                return n;
            }

            public void setN(String n) {
                this.n = n;
            }

            public String getP() {
                return p;
            }

            public void setP(String p) {
                this.p = p;
            }

            public String getCt() {
                return ct;
            }

            public void setCt(String ct) {
                this.ct = ct;
            }

            public String getCr() {
                return cr;
            }

            public void setCr(String cr) {
                this.cr = cr;
            }

            public String getRb() {
                return rb;
            }

            public void setRb(String rb) {
                this.rb = rb;
            }

            public int getSi() {
                return si;
            }

            public void setSi(int si) {
                this.si = si;
            }

            public int getQc() {
                return qc;
            }

            public void setQc(int qc) {
                this.qc = qc;
            }

            /**
             * lr is the only boolean in RiBean, so it alone has a getter prefixed with is.
             */
            public boolean isLr() {
                return lr;
            }

            public void setLr(boolean lr) {
                this.lr = lr;
            }

            public int getTbf() {
                return tbf;
            }

            public void setTbf(int tbf) {
                this.tbf = tbf;
            }

            public int getTqs() {
                return tqs;
            }

            public void setTqs(int tqs) {
                this.tqs = tqs;
            }

            public int getTas() {
                return tas;
            }

            public void setTas(int tas) {
                this.tas = tas;
            }

        }
    }
}
