package kd.taxc.ictm.common.constant;

/**
 * Service names as strings. Each value is its constant name in upper camel case; for example,
 * ORG_SERVICE is OrgService.
 */
public class ServiceListConstant {
    public final static String LICENSE_CHECK_SERVICE = "LicenseCheckService";
    public final static String ORG_CHANGE_RECORD_SERVICE = "OrgChangeRecordService";
    public final static String ORG_CHECK_SERVICE = "OrgCheckService";
    public final static String ORG_SERVICE = "OrgService";
    public final static String REGISTER_ADDRESS_SERVICE = "RegisterAddressService";
    public final static String TAX_ORG_TAKE_RELATION_SERVICE = "TaxOrgTakeRelationService";
}
