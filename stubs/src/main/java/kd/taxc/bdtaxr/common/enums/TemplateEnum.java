// Stand-in for the tax apps' base module: a declaration template type with its draft type and the pages that show them.
package kd.taxc.bdtaxr.common.enums;

public enum TemplateEnum {

    ICTM("gljysb", "ictm_declartion_edit", "gljydg", "ictm_draft_edit");

    private final String declareType;
    private final String declarePage;
    private final String draftType;
    private final String draftPage;

    TemplateEnum(String declareType, String declarePage, String draftType, String draftPage) {
        this.declareType = declareType;
        this.declarePage = declarePage;
        this.draftType = draftType;
        this.draftPage = draftPage;
    }

    public String getDeclareType() {
        return declareType;
    }

    public String getDeclarePage() {
        return declarePage;
    }

    public String getDraftType() {
        return draftType;
    }

    public String getDraftPage() {
        return draftPage;
    }

    public static TemplateEnum getEnumByDeclareType(String declareType) {
        for (TemplateEnum value : values()) {
            if (value.declareType.equals(declareType)) {
                return value;
            }
        }
        return null;
    }

    public static TemplateEnum getEnumByDraftType(String draftType) {
        for (TemplateEnum value : values()) {
            if (value.draftType.equals(draftType)) {
                return value;
            }
        }
        return null;
    }
}
