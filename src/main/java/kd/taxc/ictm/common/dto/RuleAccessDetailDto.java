/*
 * Holds one rule access detail for fetching business data: the access configuration object, data
 * source and amount field ids, fetch type and direction, an absolute-value flag, filter and
 * advanced conditions with their JSON forms, amount field entity and code, VAT rate, base data
 * type and entity name. The single constructor fills all of these; the date range and the list of
 * fetched business rows are left for later calls to set or fill. Apart from accessDetailId, every
 * field has a setter, so instances are mutable working records.
 */
package kd.taxc.ictm.common.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 规则取数明细
 * 
 */
public class RuleAccessDetailDto {
    // 收支取数配置信息
    private DynamicObject accessConfig;

    /**
     * Takes 17 arguments, many of them adjacent Strings, so a misordered call still compiles;
     * startDate and endDate are not among them and remain null until setStartDate and setEndDate
     * run.
     */
    public RuleAccessDetailDto(DynamicObject accessConfig, Long accessDetailId, String bizName, Long dataSource, Long amountField, String fetchType, String fetchDirection, String absolute, String filterCondition, String advancedConf, String conditionJson, String advancedConfJson, String amountFieldEntity, String amountFieldNum, BigDecimal vatRate, String baseDataType,String entityName) {
        this.accessConfig = accessConfig;
        this.accessDetailId = accessDetailId;
        this.bizName = bizName;
        this.dataSource = dataSource;
        this.amountField = amountField;
        this.fetchType = fetchType;
        this.fetchDirection = fetchDirection;
        this.absolute = absolute;
        this.filterCondition = filterCondition;
        this.advancedConf = advancedConf;
        this.conditionJson = conditionJson;
        this.advancedConfJson = advancedConfJson;
        this.amountFieldEntity = amountFieldEntity;
        this.amountFieldNum = amountFieldNum;
        this.vatRate = vatRate;
        this.baseDataType = baseDataType;
        this.entityName = entityName;
    }

    // 取数明细id
    private Long accessDetailId;
    // 业务名称
    private String bizName;
    // 开始时间
    private Date startDate;
    // 结束时间
    private Date endDate;
    // 数据源id
    private Long dataSource;
    // 金额字段
    private Long amountField;
    // 取数类型
    private  String fetchType;
    // 取数方向
    private String fetchDirection;
    // 取绝对值
    private String absolute;
    // 取数条件
    private String filterCondition;
    // 高级筛选条件
    private String advancedConf;
    // 条件转json
    private String conditionJson;
    // 高级条件转json
    private String advancedConfJson;
    // 金额字段分录
    private String amountFieldEntity;
    // 金额字段编码
    private String amountFieldNum;
    // 增值税税率
    private BigDecimal vatRate;
    // 业务数据类型
    private String baseDataType = "tctb_datasource_entry";

    /**
     * Has no default; null unless the constructor argument or setEntityName supplies one.
     */
    private String entityName;

    // 业务数据列表
    private List<Map<String, Object>> bizDataList = new ArrayList<>(1);

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Long getDataSource() {
        return dataSource;
    }

    public void setDataSource(Long dataSource) {
        this.dataSource = dataSource;
    }

    public Long getAmountField() {
        return amountField;
    }

    public void setAmountField(Long amountField) {
        this.amountField = amountField;
    }

    public String getFetchType() {
        return fetchType;
    }

    public void setFetchType(String fetchType) {
        this.fetchType = fetchType;
    }

    public String getFetchDirection() {
        return fetchDirection;
    }

    public void setFetchDirection(String fetchDirection) {
        this.fetchDirection = fetchDirection;
    }

    /**
     * absolute is a String flag rather than a boolean; its accepted values are not checked here.
     */
    public String getAbsolute() {
        return absolute;
    }

    public void setAbsolute(String absolute) {
        this.absolute = absolute;
    }

    /**
     * filterCondition and conditionJson are separate fields that nothing here keeps in step;
     * setting one leaves the other unchanged.
     */
    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getAdvancedConf() {
        return advancedConf;
    }

    public void setAdvancedConf(String advancedConf) {
        this.advancedConf = advancedConf;
    }

    public String getConditionJson() {
        return conditionJson;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    public String getAdvancedConfJson() {
        return advancedConfJson;
    }

    public void setAdvancedConfJson(String advancedConfJson) {
        this.advancedConfJson = advancedConfJson;
    }

    public String getAmountFieldEntity() {
        return amountFieldEntity;
    }

    public void setAmountFieldEntity(String amountFieldEntity) {
        this.amountFieldEntity = amountFieldEntity;
    }

    public String getAmountFieldNum() {
        return amountFieldNum;
    }

    public void setAmountFieldNum(String amountFieldNum) {
        this.amountFieldNum = amountFieldNum;
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }

    /**
     * The field's initial value is always replaced, because the constructor assigns baseDataType
     * unconditionally; a null argument therefore yields null here, not the initial value.
     */
    public String getBaseDataType() {
        return baseDataType;
    }

    public void setBaseDataType(String baseDataType) {
        this.baseDataType = baseDataType;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Returns the stored DynamicObject itself, so property changes made through it act on the same
     * configuration object this detail refers to.
     */
    public DynamicObject getAccessConfig() {
        return accessConfig;
    }

    public void setAccessConfig(DynamicObject accessConfig) {
        this.accessConfig = accessConfig;
    }

    /**
     * Starts as an empty list of capacity 1; the returned list is the stored one, so rows added to
     * it stay with this detail.
     */
    public List<Map<String, Object>> getBizDataList() {
        return bizDataList;
    }

    /**
     * Replaces the list outright, so references obtained earlier from getBizDataList no longer
     * reflect this object; passing null makes the getter return null.
     */
    public void setBizDataList(List<Map<String, Object>> bizDataList) {
        this.bizDataList = bizDataList;
    }

    /**
     * accessDetailId is the only field with no setter, fixed by the constructor.
     */
    public Long getAccessDetailId() {
        return accessDetailId;
    }
}
