/*
 * Picks the fetch-rule number that applies to a rule purpose and a project number, and tells
 * whether switching between two project numbers under one purpose moves to a different rule. Each
 * constant pairs a purpose with either a list of project numbers or a flag meaning it covers every
 * project under that purpose. Both lookups scan constants in declaration order, so the first
 * matching constant wins.
 */
package kd.taxc.ictm.common.enums;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * @description: 取数规则枚举
 */
public enum AccessConfigFetchRuleEnum {
    /**
     * RULE-RPTM-RPTF-001 取数规则
     */
    RULE_RPTM_RPTF_001("RPT", Stream.of("JYLX01", "JYLX02", "JYLX03", "JYLX04", "JYLX05", "JYLX06").collect(Collectors.toList()), false, "RULE-RPTM-RPTF-001"),
    /**
     * RULE-RPTM-RPTF-002 取数规则
     */
    RULE_RPTM_RPTF_002("RPT", Stream.of("JYLX07").collect(Collectors.toList()), false, "RULE-RPTM-RPTF-002"),
    /**
     * RULE-RPTM-RPTF-003 取数规则
     */
    RULE_RPTM_RPTF_003("NRPT", null, true, "RULE-RPTM-RPTF-003"),
    /**
     * RULE-RPTM-RPTF-004 取数规则
     */
    RULE_RPTM_RPTF_004("EP", null, true, "RULE-RPTM-RPTF-004"),
    /**
     * RULE-RPTM-RPTF-005 取数规则
     */
    RULE_RPTM_RPTF_005("IPS", null, true, "RULE-RPTM-RPTF-005"),

    /**
     * RULE-RPTM-RPTF-006 取数规则
     */
    RULE_RPTM_RPTF_006("CPS", null, true, "RULE-RPTM-RPTF-006"),
    /**
     * RULE-RPTM-RPTF-007 取数规则
     */
    RULE_RPTM_RPTF_007("EI", null, true, "RULE-RPTM-RPTF-007"),

    /**
     * RULE-RPTM-CbCR-001
     */
    RULE_RPTM_CbCR_001("CbCR", Stream.of("CbCR1", "CbCR3", "CbCR5").collect(Collectors.toList()), false, "RULE-RPTM-CbCR-001"),
    /**
     * RULE-RPTM-CbCR-002
     */
    RULE_RPTM_CbCR_002("CbCR", Stream.of("CbCR2").collect(Collectors.toList()), false, "RULE-RPTM-CbCR-002"),
    /**
     * RULE-RPTM-CbCR-003
     */
    RULE_RPTM_CbCR_003("CbCR", Stream.of("CbCR4").collect(Collectors.toList()), false, "RULE-RPTM-CbCR-003"),
    /**
     * RULE-RPTM-CbCR-004
     */
    RULE_RPTM_CbCR_004("CbCR", Stream.of("CbCR6").collect(Collectors.toList()), false, "RULE-RPTM-CbCR-004"),
    /**
     * RULE-RPTM-CbCR-005
     */
    RULE_RPTM_CbCR_005("CbCR", Stream.of("CbCR7", "CbCR8").collect(Collectors.toList()), false, "RULE-RPTM-CbCR-005"),
    /**
     * RULE-RPTM-CbCR-006
     */
    RULE_RPTM_CbCR_006("CbCR", Stream.of("CbCR9").collect(Collectors.toList()), false, "RULE-RPTM-CbCR-006");

    private String rulePurposeNumber;

    /**
     * Null on every constant whose flag is true; the lookups read it only when the flag is false.
     */
    private List<String> projectNumber;

    private Boolean isContainsAllProject;

    private String fetchRuleNumber;

    AccessConfigFetchRuleEnum(String rulePurposeNumber, List<String> projectNumber, Boolean isContainsAllProject, String fetchRuleNumber) {
        this.rulePurposeNumber = rulePurposeNumber;
        this.projectNumber = projectNumber;
        this.isContainsAllProject = isContainsAllProject;
        this.fetchRuleNumber = fetchRuleNumber;
    }

    public String getRulePurposeNumber() {
        return rulePurposeNumber;
    }

    public List<String> getProjectNumber() {
        return projectNumber;
    }

    public Boolean getContainsAllProject() {
        return isContainsAllProject;
    }

    public String getFetchRuleNumber() {
        return fetchRuleNumber;
    }

    /**
     * Walks constants in order. A purpose match returns at once if the flag is set, otherwise only
     * if the list holds the project number; if not, the scan goes on to the next constant of that
     * purpose. Example: ("CbCR", "CbCR4") skips CbCR-001 and -002 and returns
     * "RULE-RPTM-CbCR-003". An unmatched pair yields the empty string, not null.
     */
    public static String getFetchRuleNumber(String rulePurposeNumber, String projectNumber) {
        for (AccessConfigFetchRuleEnum value : values()) {
            if (value.getRulePurposeNumber().equals(rulePurposeNumber)) {
                if(value.getContainsAllProject()){
                    return value.getFetchRuleNumber();
                }
                if (value.getProjectNumber().contains(projectNumber)) {
                    return value.getFetchRuleNumber();
                }
            }
        }
        return "";
    }

    /**
     * 新旧项目编码是否对应不同的取数规则
     */
    public static Boolean isFetchRuleChanged(String rulePurposeNumber,String newProjectNumber,String oldProjectNumber){
        // Returns true when some constant of the purpose lists exactly one of the two numbers; a
        // constant listing both or neither is passed over. Example: under CbCR, new CbCR1 and old
        // CbCR2 return true at CbCR-001. CbCR1 and CbCR3 share CbCR-001 and, with no other
        // constant listing them, yield false. A flagged purpose returns false at once.
        for (AccessConfigFetchRuleEnum value : values()) {
            if (value.getRulePurposeNumber().equals(rulePurposeNumber)) {
                if(value.getContainsAllProject()){
                    return false;
                }
                if((value.getProjectNumber().contains(newProjectNumber) && !value.getProjectNumber().contains(oldProjectNumber))||(value.getProjectNumber().contains(oldProjectNumber) && !value.getProjectNumber().contains(newProjectNumber))){
                    return true;
                }
            }
        }
        return false;
    }
}
