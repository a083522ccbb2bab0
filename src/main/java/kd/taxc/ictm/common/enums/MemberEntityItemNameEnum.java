/*
 * Describes the member-entity report items, each tying an item name to a field key, a numeric item
 * id and a flag. Static helpers collect every item id or find one item by its item name or by its
 * field key, returning null when nothing matches.
 */
package kd.taxc.ictm.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum MemberEntityItemNameEnum {
    /**
     * Arguments are item name, field key, item id and flag; only this constant and GLQYXTZSYSS
     * pass true for the flag.
     */
    GLFSR("GLFSR", "relateincome",1871084129068785664L,true),
    ZSR("ZSR", "allincome",1871084129068785665L,false),
    GLQYXTZSYSS("GLQYXTZSYSS", "relatedinvestment",1871084129068785666L,true),
    SQLRKS("SQLRKS", "sqlrhks",1871084129068785667L,false),
    SJSDS("SJSDS", "sjsds",1871084129068785668L,false),
    JTDQSDS("JTDQSDS", "jtdqsds",1871084129068785669L,false),
    LCSY("LCSY", "retainedearnings",1871084129068785670L,false),
    YXZC("YXZC", "tangibleassets",1871084129068785671L,false),
    GYRS("GYRS", "employeesnum",1871084129068785672L,false);

    private String itemname;
    private String filed;
    private Long itemId;
    private Boolean isNeed;

    /**
     * The field key is the second argument but is stored last into filed; the order of assignments
     * has no effect.
     */
    MemberEntityItemNameEnum(String itemname, String field, Long itemId, Boolean isNeed) {
        this.itemname = itemname;
        this.itemId = itemId;
        this.isNeed = isNeed;
        this.filed = field;

    }

    public String getItemname() {
        return itemname;
    }
    public Long getItemId() {
        return itemId;
    }

    public Boolean getIsNeed() {
        return isNeed;
    }

    public String getField() {
        return filed;
    }

    public static List<Long> getItemIds() {
        // The capacity of 3 is only a starting size; the list grows to hold all nine ids, in
        // declaration order.
        List<Long> result = new ArrayList<>(3);
        for (MemberEntityItemNameEnum value : MemberEntityItemNameEnum.values()) {
            result.add(value.getItemId());
        }
        return result;
    }

    /**
     * Exact, case-sensitive match on the item name; a null argument matches nothing and yields
     * null.
     */
    public static MemberEntityItemNameEnum getByColDimension(String colDimension) {
        return Arrays.stream(MemberEntityItemNameEnum.values()).filter(p -> p.getItemname().equals(colDimension)).findFirst().orElse(null);
    }

    /**
     * Exact match on the field key, for example "allincome" gives ZSR.
     */
    public static MemberEntityItemNameEnum getByField(String filed) {
        return Arrays.stream(MemberEntityItemNameEnum.values()).filter(p -> p.getField().equals(filed)).findFirst().orElse(null);
    }
}
