/*
 * Maps country record ids to business-definition entry ids through a fixed table of string pairs,
 * and looks the table up by country id. The lookup walks the constants in declaration order and
 * returns the first entry id whose country id matches.
 */
package kd.taxc.ictm.common.enums;

public enum IctmBizdefBdCountryMapEnum {
    /**
     * Each constant pairs a country id (first argument) with an entry id (second argument); the
     * constant name is not used by the lookup.
     */
    NUMBER_1000134("804166864329512960", "1555086414142877715"),
    NUMBER_1000164("804166864396621824", "1555086414142877726"),
    NUMBER_1000073("804166864195296256", "1555086414142877727"),
    NUMBER_1000230("804166864522450945", "1555086414142877734"),
    NUMBER_1000084("804166864220461056", "1555086414142877759"),
    NUMBER_1000141("804166864337902593", "1555086414142877807"),
    NUMBER_1000233("804166864530840576", "1555086414142877782"),
    NUMBER_1000118("804166864295958528", "1555086414142877849"),
    NUMBER_1000097("804166864245627905", "1555086414142877827"),
    NUMBER_1000068("804166864178518016", "1555086414142877876"),
    NUMBER_1000071("804166864186907649", "1555086414142877883"),
    NUMBER_1000218("804166864505673728", "1555086414142877892"),
    NUMBER_1000095("804166864245627904", "1555086414142877898"),
    NUMBER_1000228("804166864522450944", "1555086414142877902"),
    NUMBER_1000148("804166864354678785", "1555086414142877908"),
    NUMBER_1000102("804166864262404096", "1555086414142877936"),
    NUMBER_1000322("1063655077920664581", "1555086414142877781"),
    /**
     * The lookup compares whole strings, so this short id matches only the exact text "1000005",
     * not a padded or numeric variant.
     */
    NUMBER_005("1000005", "1555086414142877697"),
    NUMBER_1000124("804166864304347137", "1555086414142877882"),
    NUMBER_1000053("804166864136576000", "1555086414142877935"),
    NUMBER_1000305("1063655077912274945", "1555086414142877737"),
    NUMBER_1000323("1063655077920663557", "1555086414142877906"),
    NUMBER_1000318("1063655077920664579", "1555086414142877872"),
    NUMBER_1000107("804166864270793728", "1555086414142877780"),
    NUMBER_1000146("804166864354678784", "1555086414142877757"),
    NUMBER_1000311("1063655077912274948", "1555086414142877804"),
    NUMBER_1000246("804166864556005376", "1555086414142877884");

    /**
     * Key side of the mapping, compared against the caller's country id.
     */
    private String bdCountryId;

    /**
     * Value side of the mapping, returned when the key matches.
     */
    private String ictmBizdefEntryId;

    IctmBizdefBdCountryMapEnum(String bdCountryId, String ictmBizdefEntryId) {
        this.bdCountryId = bdCountryId;
        this.ictmBizdefEntryId = ictmBizdefEntryId;
    }

    // 根据bdCountryId获取ictmBizdefEntryId
    public static String getIctmBizdefEntryIdByBdCountryId(String countryId) {
        // Linear scan over all constants; with duplicated country ids the earliest declared one
        // would win.
        for (IctmBizdefBdCountryMapEnum bdCountryMapEnum : IctmBizdefBdCountryMapEnum.values()) {
            // The stored id is the receiver, so a null countryId makes equalsIgnoreCase return
            // false rather than throw; for these digit-only ids it behaves like equals.
            if (bdCountryMapEnum.getBdCountryId().equalsIgnoreCase(countryId)) {
                return bdCountryMapEnum.getIctmBizdefEntryId();
            }
        }
        // Returned both for an unknown id and for null input, so callers must handle null.
        return null;
    }

    // 获取 bdCountryId
    public String getBdCountryId() {
        return bdCountryId;
    }

    // 获取 ictmBizdefEntryId
    public String getIctmBizdefEntryId() {
        return ictmBizdefEntryId;
    }
}
