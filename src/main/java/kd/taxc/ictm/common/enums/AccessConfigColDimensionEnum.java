/*
 * Maps three column-dimension keys to fixed access-project ids, so callers can collect every id at
 * once or resolve a constant from its key string.
 */
package kd.taxc.ictm.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: 列维度枚举
 */
public enum AccessConfigColDimensionEnum {
    SYZQY_YM("qyxtzqk_syzqy_ym", 1827460684229783552L),
    SSZBGB_YM("qyxtzqk_sszbgb_ym", 1827460684229783553L),
    ZBGJ_YM("qyxtzqk_zbgj_ym", 1827460684229783554L);

    private String colDimension;

    private Long accessProjectId;

    AccessConfigColDimensionEnum(String colDimension, Long accessProjectId) {
        this.colDimension = colDimension;
        this.accessProjectId = accessProjectId;
    }

    public String getColDimension() {
        return colDimension;
    }

    public Long getAccessProjectId() {
        return accessProjectId;
    }

    /**
     * Returns the ids in declaration order, one per constant; the initial capacity of 3 matches
     * the three constants.
     */
    public static List<Long> getAccessProjectIds() {
        List<Long> result = new ArrayList<>(3);
        for (AccessConfigColDimensionEnum value : AccessConfigColDimensionEnum.values()) {
            result.add(value.getAccessProjectId());
        }
        return result;
    }

    /**
     * Exact, case-sensitive match on the key; unknown or null input yields null, so callers must
     * check.
     */
    public static AccessConfigColDimensionEnum getByColDimension(String colDimension) {
        return Arrays.stream(values()).filter(item -> item.getColDimension().equals(colDimension)).findFirst().orElse(null);
    }
}
