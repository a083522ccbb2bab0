/*
 * Lists the field names of the taxpayer block for the purchaser side and the seller side of a
 * form. Each constant holds a code field name and six more field names that share its prefix. Each
 * static lookup takes a code field name, such as sellercode, scans values() in declaration order
 * and returns the matching field name from that row. An unknown code or a null gives an empty
 * string, never null.
 */
package kd.taxc.ictm.formplugin.ictmenum;

public enum IctmTaxpayerenum {
    // 纳税人信息
    PURCHASERCODE("purchasercode", "purchasername", "purchaserzcsh", "purchasersykjzc", "purchaserzgswjg", "purchaserssgj", "purchaserzcdz"),
    /**
     * The constructor takes its arguments in a fixed order: code, name, zcsh, sykjzc, zgswjg,
     * ssgj, zcdz. A new constant must follow that order, or the getters return the wrong field.
     */
    SELLERCODE("sellercode", "sellername", "sellerzcsh", "sellersyhjzc", "sellerzgswjg", "sellerssgj", "sellerzcdz");

    private String code;
    private String name;
    private String zcsh;
    private String sykjzc;
    private String zgswjg;
    private String ssgj;
    private String zcdz;

    IctmTaxpayerenum(String code, String name, String zcsh, String sykjzc, String zgswjg, String ssgj, String zcdz) {
        this.code = code;
        this.name = name;
        this.zcsh = zcsh;
        this.sykjzc = sykjzc;
        this.zgswjg = zgswjg;
        this.ssgj = ssgj;
        this.zcdz = zcdz;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getZcsh() {
        return zcsh;
    }

    public String getSykjzc() {
        return sykjzc;
    }

    public String getZgswjg() {
        return zgswjg;
    }

    public String getSsgj() {
        return ssgj;
    }

    public String getZcdz() {
        return zcdz;
    }

    /**
     * For example, sellercode gives sellername and purchasercode gives purchasername. The other
     * ByCode methods repeat this loop for their own column.
     */
    public static String getNameByCode(String code) {
        for (IctmTaxpayerenum value : IctmTaxpayerenum.values()) {
            if (value.getCode().equals(code))
                return value.getName();
        }
        return "";
    }

    public static String getZcshByCode(String code) {
        for (IctmTaxpayerenum value : IctmTaxpayerenum.values()) {
            if (value.getCode().equals(code))
                return value.getZcsh();
        }
        return "";
    }

    public static String getSykjzcByCode(String code) {
        for (IctmTaxpayerenum value : IctmTaxpayerenum.values()) {
            if (value.getCode().equals(code))
                return value.getSykjzc();
        }
        return "";
    }

    public static String getZgswjgByCode(String code) {
        for (IctmTaxpayerenum value : IctmTaxpayerenum.values()) {
            if (value.getCode().equals(code))
                return value.getZgswjg();
        }
        return "";
    }

    public static String getSsgjByCode(String code) {
        for (IctmTaxpayerenum value : IctmTaxpayerenum.values()) {
            if (value.getCode().equals(code))
                return value.getSsgj();
        }
        return "";
    }

    public static String getZcdzByCode(String code) {
        for (IctmTaxpayerenum value : IctmTaxpayerenum.values()) {
            if (value.getCode().equals(code))
                return value.getZcdz();
        }
        return "";
    }
}
