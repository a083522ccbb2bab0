// Stand-in for the tax apps' base module: how a fetched amount is converted with the VAT rate (code: the lower-case name).
package kd.taxc.bdtaxr.common.enums;

public enum DataType {

    JSFLQS,
    CYSLDSQS,
    SEHSHSJ,
    HSJHSSE,
    BHSJHSSE;

    public String getCode() {
        return name().toLowerCase();
    }
}
