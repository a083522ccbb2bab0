/*
 * Maps each supported entry name to the fields a query on it should select and to the converter
 * that turns its dynamic rows into another form. Callers resolve a constant with
 * getEnumByEntryName, then read getSelectFields and getDynRowEntityConvert from it. Every constant
 * has its own body that overrides getSelectFields with a map from a numeric identifier to a field
 * name; the constructor's field list is stored but not read by any method shown here.
 */
package kd.taxc.ictm.common.enums;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.ictm.common.enums.business.entryname.DynRowEntityConvert;
import kd.taxc.ictm.common.enums.business.entryname.OtherTransDetailConvertImpl;
import kd.taxc.ictm.common.enums.business.entryname.RelatedFinancingConvertImpl;
import kd.taxc.ictm.common.enums.business.entryname.VoucherNewToRelatedFinancingConvertImpl;

public enum EntryNameEnum {

    /**
     * The constant body replaces the default empty getSelectFields; the two map entries mirror the
     * two names in the constructor list.
     */
    OTHER_TRANS_DETAIL("ictm_other_transdetail",
            Stream.of("id", "relatedparty").collect(Collectors.toList()),
            new OtherTransDetailConvertImpl()) {
        @Override
        public Map<Long, String> getSelectFields() {
            // A new map is built on every call, so a caller that adds to or removes from the
            // result does not change what later calls return.
            Map<Long, String> fields = new HashMap<>(2);
            fields.put(1839887555303279623L, "id");
            fields.put(1839887555303279626L, "relatedparty");
            return fields;
        }
    },

    RELATED_FINANCING("ictm_related_financing",
            Stream.of("id", "relatedparty", "principalamount", "yearstartdate", "yearenddate", "agreedinterestrate").collect(Collectors.toList()),
            new RelatedFinancingConvertImpl()) {
        @Override
        public Map<Long, String> getSelectFields() {
            Map<Long, String> fields = new HashMap<>(6);
            fields.put(1840497845594303505L, "id");
            fields.put(1840497845594303495L, "relatedparty");
            fields.put(1840497845594303498L, "principalamount");
            fields.put(1840497845594303500L, "yearstartdate");
            fields.put(1840497845594303501L, "yearenddate");
            fields.put(1840497845594303499L, "agreedinterestrate");
            return fields;
        }
    },

    /**
     * Unlike the two constants above, this entry selects no id field, only the customer and
     * supplier fields, and its rows go through VoucherNewToRelatedFinancingConvertImpl.
     */
    VOUCHER_NEW("tdm_recording_voucher_new",
            Stream.of("customer", "supplier").collect(Collectors.toList()),
            new VoucherNewToRelatedFinancingConvertImpl()) {
        @Override
        public Map<Long, String> getSelectFields() {
            Map<Long, String> fields = new HashMap<>(6);
            fields.put(1873390202278765671L, "customer");
            fields.put(1873390202278765672L, "supplier");
            return fields;
        }
    };

    /**
     * 分录名称
     */
    private String entryName;
    /**
     * 查询字段
     */
    private List<String> selectFields;
    /**
     * 动态分录实体转化
     */
    private DynRowEntityConvert dynRowEntityConvert;

    EntryNameEnum(String entryName,
                  List<String> selectFields,
                  DynRowEntityConvert dynRowEntityConvert) {
        this.entryName = entryName;
        this.selectFields = selectFields;
        this.dynRowEntityConvert = dynRowEntityConvert;
    }

    /**
     * Fallback for a constant without its own body; all three constants above override it, so it
     * is reached only if such a constant is added.
     */
    public Map<Long, String> getSelectFields() {
        return new HashMap<>(0);
    }

    public String getEntryName() {
        return entryName;
    }

    public DynRowEntityConvert getDynRowEntityConvert() {
        return dynRowEntityConvert;
    }

    /**
     * Linear scan over all constants comparing names exactly and case-sensitively; an unknown or
     * null name gives null, which callers must check before use.
     */
    public static EntryNameEnum getEnumByEntryName(String entryName) {
        for (EntryNameEnum value : EntryNameEnum.values()) {
            if (value.getEntryName().equals(entryName)) {
                return value;
            }
        }
        return null;
    }
}
