// Stand-in for the tax apps' base module: org functions; the tax view holds the orgs that have a tax org record.
package kd.taxc.bdtaxr.common.enums;

public enum OrgFuncEnum {

    TAX("40", "bastax_taxorg");

    private final String number;
    private final String entity;

    OrgFuncEnum(String number, String entity) {
        this.number = number;
        this.entity = entity;
    }

    public String getNumber() {
        return number;
    }

    /** The entity whose record ids (== org ids) make up the view; null for an unknown view. */
    public static String entityOf(String number) {
        for (OrgFuncEnum value : values()) {
            if (value.number.equals(number)) {
                return value.entity;
            }
        }
        return null;
    }
}
