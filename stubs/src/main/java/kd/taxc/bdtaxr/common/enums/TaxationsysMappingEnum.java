// Stand-in for the tax apps' base module: the taxation systems by the id of their bastax_taxationsys record.
package kd.taxc.bdtaxr.common.enums;

public enum TaxationsysMappingEnum {

    CHN(1L);

    private final Long id;

    TaxationsysMappingEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
