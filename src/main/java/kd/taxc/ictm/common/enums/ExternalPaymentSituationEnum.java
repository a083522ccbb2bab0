/*
 * Describes each category of payment to overseas parties: a numeric project id, a display name,
 * the row dimension of that category, and two column dimensions. The two static methods turn a
 * project id into a "row#column" cell key, one for the overseas-payment column and one for the
 * related-party column. All eight constants share the same two column dimensions, so only the row
 * part of the key differs between categories.
 */
package kd.taxc.ictm.common.enums;

public enum ExternalPaymentSituationEnum {
    DIVIDEND(1595684761731487844L, "股息、红利", "dwzfkxqk_gxhl", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    LABOR_SERVICE_EXPENSES(1595684761731487845L, "劳务费支出", "dwzfkxqk_lwfzc", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    PROPERTY_TRANSFER_EXPENSES(1595684761731487846L, "财产转让支出", "dwzfkxqk_cczrzc", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    INTEREST(1595684761731487847L, "利息", "dwzfkxqk_lx", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    RENT(1595684761731487848L, "租金", "dwzfkxqk_zj", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    ROYALTIES(1595684761731487849L, "特许权使用费", "dwzfkxqk_txqsyf", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    DONATION_EXPENSES(1595684761731487850L, "捐赠支出", "dwzfkxqk_jzzc", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx"),
    OTHERS(1595684761731487851L, "其他", "dwzfkxqk_qt", "dwzfkxqk_xjwzckx", "dwzfkxqk_qzxjwglfzfkx");

    private Long accessProjectId;
    private String accessProjectName;
    private String rowDimension;
    private String paymentToOverseasColDimension;
    private String paymentToOverseasRelatedPartyColDimension;

    ExternalPaymentSituationEnum(Long accessProjectId,
                                 String accessProjectName,
                                 String rowDimension,
                                 String paymentToOverseasColDimension,
                                 String paymentToOverseasRelatedPartyColDimension) {
        this.accessProjectId = accessProjectId;
        this.accessProjectName = accessProjectName;
        this.rowDimension = rowDimension;
        this.paymentToOverseasColDimension = paymentToOverseasColDimension;
        this.paymentToOverseasRelatedPartyColDimension = paymentToOverseasRelatedPartyColDimension;
    }

    public Long getAccessProjectId() {
        return accessProjectId;
    }

    public String getAccessProjectName() {
        return accessProjectName;
    }

    public String getRowDimension() {
        return rowDimension;
    }

    public String getPaymentToOverseasColDimension() {
        return paymentToOverseasColDimension;
    }

    public String getPaymentToOverseasRelatedPartyColDimension() {
        return paymentToOverseasRelatedPartyColDimension;
    }

    /**
     * Builds the cell key for the overseas-payment column; for DIVIDEND's id the result is
     * "dwzfkxqk_gxhl#dwzfkxqk_xjwzckx". The argument must not be null because longValue() is
     * called on it, and an id that matches no constant gives an empty string rather than null.
     */
    public static String getPaymentToOverseasRowColDimension(Long accessProjectId) {
        for (ExternalPaymentSituationEnum value : values()) {
            // The Long field is unboxed for the comparison with the primitive long, so this
            // compares numeric values, not object identity.
            if (value.getAccessProjectId() == accessProjectId.longValue()) {
                return value.getRowDimension() +
                        "#" +
                        value.getPaymentToOverseasColDimension();
            }
        }
        return "";
    }

    /**
     * Same search as above but pairs the row with the related-party column; for INTEREST's id the
     * result is "dwzfkxqk_lx#dwzfkxqk_qzxjwglfzfkx". A null id again fails on longValue(), and an
     * unknown id returns "".
     */
    public static String getPaymentToOverseasRelatedPartyRowColDimension(Long accessProjectId) {
        for (ExternalPaymentSituationEnum value : values()) {
            if (value.getAccessProjectId() == accessProjectId.longValue()) {
                return value.getRowDimension() +
                        "#" +
                        value.getPaymentToOverseasRelatedPartyColDimension();
            }
        }
        return "";
    }
}
