/*
 * Edit-form plugin for a related-party record. It reacts to the type, area and idtype fields by
 * relabelling the area and idnumber captions, filling or clearing dependent fields, and showing or
 * hiding the customer and supplier fields. Before a Save it checks required fields and the
 * customer/supplier mappings against other related parties, stopping at the first failure. Lookup
 * pickers are guarded so that area needs a type and idtype needs both type and area. Caption
 * changes go through updateMetadataName and getTextName, and both afterBindData and
 * propertyChanged rely on them.
 */
package kd.taxc.ictm.formplugin.party;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.common.util.EmptyCheckUtils;
import kd.taxc.ictm.formplugin.constant.RelatedPartyConstant;
import kd.taxc.ictm.formplugin.ictmenum.RelatedPartyEnum;

/**
 * 关联方编辑插件
 */
public class RelatedPartyEdit extends AbstractBasePlugIn implements BeforeF7SelectListener {

    /**
     * Property read from base-data objects to get their code, which is compared with the
     * RelatedPartyConstant codes.
     */
    private static final String NUMBER = "number";

    private static final String BAR_SAVE = "bar_save";

    /**
     * Required fields checked on Save, split on commas. Their order here sets the order of names
     * in the error message.
     */
    private static final String CHECK_FIELD_KEY =
        "legalperson,alonecal,individualrpt,recordingcurrency,registercurrency,registervalue,totalcurrency,totalvalue,paystartdate,payenddate,taxtype,businessplace,industrycode,businessscope";
    /**
     * Extra required fields, appended to the check only when islistedcompany is true.
     */
    private static final String COMPANY_FIELD_KEY = "exchange,stockcode";
    /**
     * Used both as the model property key and as the control key, for value reads, query paths and
     * visibility.
     */
    private static final String BD_CUSTOMER_KEY = "customer";
    private static final String BD_SUPPLIER_KEY = "supplier";

    /**
     * The area and idtype pickers use lambdas and customer and supplier register this plugin, but
     * all four end in beforeF7Select, which branches on the field name.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit area = this.getControl("area");
        area.addBeforeF7SelectListener(beforeF7SelectEvent -> beforeF7Select(beforeF7SelectEvent));
        BasedataEdit idType = this.getControl("idtype");
        idType.addBeforeF7SelectListener(beforeF7SelectEvent -> beforeF7Select(beforeF7SelectEvent));

        BasedataEdit supplier = this.getControl("supplier");
        supplier.addBeforeF7SelectListener(this);
        BasedataEdit customer = this.getControl("customer");
        customer.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The property name decides which of the independent branches below applies; any other key
        // passes through unchanged.
        String key = beforeF7SelectEvent.getProperty().getName();
        if ("area".equals(key)) {
            // get type
            DynamicObject type = (DynamicObject)this.getModel().getValue("type");
            // Area cannot be picked until a type exists, because its caption and valid choices
            // depend on type.
            if (EmptyCheckUtils.isEmpty(type)) {
                this.getView()
                    .showTipNotification(ResManager.loadKDString("请先填写“类型”。",
                        "RelatedPartyEdit_0", "taxc-ictm-formplugin", new Object[0]));
                beforeF7SelectEvent.setCancel(Boolean.TRUE);
            }
        }
        if ("idtype".equals(key)) {
            // type
            DynamicObject type = (DynamicObject)this.getModel().getValue("type");
            // area type code
            DynamicObject area = (DynamicObject)this.getModel().getValue("area");
            // Idtype needs both type and area. Returning here skips adding a filter to a cancelled
            // selection.
            if (EmptyCheckUtils.isEmpty(type) || EmptyCheckUtils.isEmpty(area)) {
                this.getView()
                    .showTipNotification(ResManager.loadKDString("请先填写“类型”和“注册地”。",
                        "RelatedPartyEdit_1", "taxc-ictm-formplugin", new Object[0]));
                beforeF7SelectEvent.setCancel(Boolean.TRUE);
                return;
            }
            // 证件类型可选项，按照类型筛选
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("parent", "=", type.getLong("id")));
        }
        // Customer and supplier pickers are opened with setShowApproved(false); the cast assumes
        // the picker is a list form.
        if (BD_CUSTOMER_KEY.equals(key) || BD_SUPPLIER_KEY.equals(key)) {
            ListShowParameter formShowParameter =
                (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
            formShowParameter.setShowApproved(false);
        }
    }

    /**
     * 保存操作
     * 
     * @param args 参数
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only Save is checked; every other operation goes straight to the superclass. Each check
        // below cancels the operation and returns on failure, so only the first problem is
        // reported.
        if (args.getSource() instanceof Save) {

            DynamicObject type = (DynamicObject)this.getModel().getValue("type");
            DynamicObject area = (DynamicObject)this.getModel().getValue("area");
            // 类型不为"2"且注册地不为中国时，校验必填字段
            if (EmptyCheckUtils.isNotEmpty(area) && !RelatedPartyConstant.TYPE_PERSON.equals(type.getString(NUMBER))
                && !RelatedPartyConstant.AREA_CHINA.equals(area.getString(NUMBER))) {
                List<String> keyList = Arrays.asList(CHECK_FIELD_KEY.split(","));
                // Captions come from the entity metadata, so the message shows display names
                // rather than field keys.
                Map<String, String> fieldNameMap = getFieldNameMap("ictm_related_party");
                List<String> fieldNameList = getEmptyFieldName(keyList, fieldNameMap);
                // 上市公司还需校验股票交易所、股票代码
                Boolean isListedcompany = (Boolean)this.getModel().getValue("islistedcompany");
                if (isListedcompany) {
                    List<String> comkeyList = Arrays.asList(COMPANY_FIELD_KEY.split(","));
                    fieldNameList.addAll(getEmptyFieldName(comkeyList, fieldNameMap));
                }
                if (fieldNameList.size() > 0) {
                    // Missing names are joined with "、". For example, an empty legalperson and a
                    // zero totalvalue produce both captions in CHECK_FIELD_KEY order.
                    String msg = String.join("、", fieldNameList);
                    this.getView().showErrorNotification(
                        String.format(ResManager.loadKDString("请填写 %s。", "RelatedPartyEdit_2",
                            "taxc-ictm-formplugin", new Object[0]), msg));
                    args.setCancel(Boolean.TRUE);
                    return;
                }
            }
            DynamicObject customer = (DynamicObject)this.getModel().getValue(BD_CUSTOMER_KEY);
            if (customer != null) {
                // Excluding the current id means a record that already holds this customer does
                // not conflict with itself. Any other related party holding the same customer
                // blocks the save.
                QFilter filter = new QFilter("id", "!=", this.getModel().getValue("id"))
                    .and("customer.id", "=", customer.getLong("id"));
                DynamicObject[] relatedParties =
                    RelatedPartyBusiness.getRelatedParties(new QFilter[] {filter});
                if (relatedParties != null && relatedParties.length > 0) {
                    this.getView().showErrorNotification(
                        String.format(
                            ResManager.loadKDString("同一客户已映射另一关联方：%1$s，请修改。",
                                "RelatedPartyEdit_4", "taxc-ictm-formplugin", new Object[0]),
                            relatedParties[0].getString("number")));
                    args.setCancel(true);
                    return;
                }
            }
            DynamicObject supplier = (DynamicObject)this.getModel().getValue(BD_SUPPLIER_KEY);
            if (supplier != null) {
                // Same uniqueness rule as for the customer, applied to the supplier path.
                QFilter filter = new QFilter("id", "!=", this.getModel().getValue("id"))
                    .and(BD_SUPPLIER_KEY + ".id", "=", supplier.getLong("id"));
                DynamicObject[] relatedParties =
                    RelatedPartyBusiness.getRelatedParties(new QFilter[] {filter});
                if (relatedParties != null && relatedParties.length > 0) {
                    this.getView().showErrorNotification(
                        String.format(
                            ResManager.loadKDString("同一供应商已映射另一关联方：%1$s，请修改。",
                                "RelatedPartyEdit_5", "taxc-ictm-formplugin", new Object[0]),
                            relatedParties[0].getString("number")));
                    args.setCancel(true);
                    return;
                }
            }

            // 客户供应商内部业务单元必须保持一致
            if (customer != null && supplier != null && customer.getLong("internal_company.id") != supplier.getLong("internal_company.id")) {
                this.getView().showErrorNotification(ResManager.loadKDString("所选客户与供应商对应的内部业务单元不同，请修改。",
                    "RelatedPartyEdit_6", "taxc-ictm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }

            // 客户对应的内部业务单元不能与其他关联方供应商对应的内部业务单元相同
            if (customer != null && customer.getDynamicObject("internal_company") != null) {
                QFilter filter = new QFilter("id", "!=", this.getModel().getValue("id"))
                        .and("supplier.internal_company.id", "=", customer.getLong("internal_company.id"));
                DynamicObject[] relatedParties =
                        RelatedPartyBusiness.getRelatedParties(new QFilter[] {filter});
                if (relatedParties != null && relatedParties.length > 0) {
                    this.getView().showErrorNotification(
                            String.format(
                                    ResManager.loadKDString("所选客户对应的内部业务单元与另一关联方：%1$s映射的供应商对应的内部业务单元相同，请修改。",
                                            "RelatedPartyEdit_7", "taxc-ictm-formplugin", new Object[0]),
                                    relatedParties[0].getString("number")));
                    args.setCancel(true);
                    return;
                }
            }

            // 供应商对应的内部业务单元不能与其他关联方客户对应的内部业务单元相同
            if (supplier != null && supplier.getDynamicObject("internal_company") != null) {
                QFilter filter = new QFilter("id", "!=", this.getModel().getValue("id"))
                        .and("customer.internal_company.id", "=", supplier.getLong("internal_company.id"));
                DynamicObject[] relatedParties =
                        RelatedPartyBusiness.getRelatedParties(new QFilter[] {filter});
                if (relatedParties != null && relatedParties.length > 0) {
                    this.getView().showErrorNotification(
                            String.format(
                                    ResManager.loadKDString("所选供应商对应的内部业务单元与另一关联方：%1$s映射的客户对应的内部业务单元相同，请修改。",
                                            "RelatedPartyEdit_8", "taxc-ictm-formplugin", new Object[0]),
                                    relatedParties[0].getString("number")));
                    args.setCancel(true);
                    return;
                }
            }
        }
        // Reached only when nothing above cancelled the operation.
        super.beforeDoOperation(args);
    }

    /**
     * @param e 事件
     * @description 编辑状态，更改相关字段的名称
     */
    @Override
    public void afterBindData(EventObject e) {
        // Captions are recomputed only in EDIT status, from the loaded type, area and idtype.
        // Other statuses keep the default captions.
        BaseView baseView = (BaseView)e.getSource();
        if (OperationStatus.EDIT.equals(baseView.getFormShowParameter().getStatus())) {
            // 类型
            DynamicObject type = (DynamicObject)this.getModel().getValue("type");
            // 注册地
            DynamicObject area = (DynamicObject)this.getModel().getValue("area");
            // 证件类型
            DynamicObject idtype = (DynamicObject)this.getModel().getValue("idtype");
            String areaTextName = getTextName("area", type, area, idtype);
            String idNumberTextName = getTextName("idnumber", type, area, idtype);

            this.updateMetadataName("area", areaTextName);
            this.updateMetadataName("idnumber", idNumberTextName);
        }
        // Visibility is applied in every status. For a type outside the allowed codes, this also
        // clears any loaded customer and supplier.
        this.setCustomerAndSupplierVisible();
    }

    /**
     * 设置客户、供应信息是否可见
     */
    private void setCustomerAndSupplierVisible() {
        // Only type codes "1" and "3" show the customer and supplier fields. A null type or any
        // other code hides them.
        final DynamicObject type = (DynamicObject)this.getModel().getValue("type");
        if (type != null && Stream.of("1", "3").anyMatch(p -> p.equals(type.getString(NUMBER)))) {
            this.getView().setVisible(true, BD_CUSTOMER_KEY, BD_SUPPLIER_KEY);
        } else {
            // Values are cleared before hiding so that a hidden field does not keep a mapping that
            // beforeDoOperation would still validate on save.
            this.getModel().setValue(BD_CUSTOMER_KEY, null);
            this.getModel().setValue(BD_SUPPLIER_KEY, null);
            this.getView().setVisible(false, BD_CUSTOMER_KEY, BD_SUPPLIER_KEY);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        // Only the first change-set entry is read, so the handler assumes a single-value change.
        final ChangeData changeData = e.getChangeSet()[0];
        String key = e.getProperty().getName();
        // 类型
        if ("type".equals(key)) {
            DynamicObject type = (DynamicObject)changeData.getNewValue();
            // Area and idtype are passed as null because both are cleared just after, so the area
            // caption depends on the new type alone.
            String areaTextName = getTextName("area", type, null, null);
            this.updateMetadataName("area", areaTextName);

            // Changing type clears area and idtype, since valid areas and the idtype filter both
            // depend on type.
            this.getModel().setValue("area", null);
            this.getModel().setValue("idtype", null);
            // Refreshed here because the visibility rule keys on type.
            this.setCustomerAndSupplierVisible();
        }
        // 注册地
        if ("area".equals(key)) {
            DynamicObject type = (DynamicObject)getModel().getValue("type");
            DynamicObject area = (DynamicObject)changeData.getNewValue();
            // Idtype is passed as null because it is overwritten just below.
            String idNumberTextName = getTextName("idnumber", type, area, null);
            this.updateMetadataName("idnumber", idNumberTextName);

            // Idtype defaults to null, so an area change clears it unless the next condition picks
            // a value.
            Long idTypeValue = null;
            if (EmptyCheckUtils.isNotEmpty(type) && !RelatedPartyConstant.TYPE_PERSON.equals(type.getString(NUMBER))
                && EmptyCheckUtils.isNotEmpty(area) && RelatedPartyConstant.AREA_CHINA.equals(area.getString(NUMBER))) {
                // For a non-TYPE_PERSON type registered in AREA_CHINA, idtype is looked up by type
                // id. If the map has no entry for that id, get returns null and idtype ends up
                // cleared.
                idTypeValue = RelatedPartyConstant.TYPEID_IDTYPE_YYZZ_MAP.get(type.getLong("id"));
            }
            // Written unconditionally, so any earlier idtype is replaced on every area change.
            getModel().setValue("idtype", idTypeValue);
        }
        // 证件类型
        if ("idtype".equals(key)) {
            DynamicObject idtype = (DynamicObject)changeData.getNewValue();
            DynamicObject type = (DynamicObject)getModel().getValue("type");
            DynamicObject area = (DynamicObject)getModel().getValue("area");
            // The idnumber caption is recomputed with the new idtype and the current type and
            // area.
            String idNumberTextName = getTextName("idnumber", type, area, idtype);
            this.updateMetadataName("idnumber", idNumberTextName);
        }
        // 所在国纳税年度开始日期
        if ("paystartdate".equals(key)) {
            Date startdate = (Date)changeData.getNewValue();
            if (startdate != null) {
                // Only month and day matter. MMdd "0229" is rejected in any leap year.
                String mmdd = DateUtils.format(startdate, "MMdd");
                if ("0229".equalsIgnoreCase(mmdd)) {
                    this.getView().showErrorNotification(ResManager.loadKDString(
                        "所在国纳税年度起始日期不能为2月29日，请重新录入。", "RelatedPartyEdit_3",
                        "taxc-ictm-formplugin", new Object[0]));
                    // Both dates are cleared, so the end date cannot stay set without a start
                    // date.
                    this.getModel().setValue("paystartdate", null);
                    this.getModel().setValue("payenddate", null);
                }
            }
        }
        // 所在国纳税年度结束日期
        if ("payenddate".equals(key)) {
            Date enddate = (Date)changeData.getNewValue();
            if (enddate != null) {
                // A start date is rejected, but an end date on 0229 is moved back one day to 0228
                // without a message.
                String mmdd = DateUtils.format(enddate, "MMdd");
                if ("0229".equalsIgnoreCase(mmdd)) {
                    enddate = DateUtils.addDay(enddate, -1);
                    // Setting the adjusted date causes no further shift, because 0228 no longer
                    // matches "0229".
                    this.getModel().setValue("payenddate", enddate);
                }
            }
        }
    }

    /**
     * @param fieldKey 字段Key
     * @param type 类型
     * @param area 注册地
     * @param idtype 证件类型
     * @return String
     * @description 获取相关字段的名称
     */
    private String getTextName(String fieldKey, DynamicObject type, DynamicObject area,
        DynamicObject idtype) {
        // Any key other than area or idnumber falls to the default case and returns an empty
        // caption.
        switch (fieldKey) {
            case "area":
                // A TYPE_PERSON type makes the area caption the name stored under AREA_CHINA. A
                // null or any other type gives the generic "area" name.
                if (EmptyCheckUtils.isNotEmpty(type) && RelatedPartyConstant.TYPE_PERSON.equals(type.getString(NUMBER))) {
                    return RelatedPartyEnum.getNameByCode(RelatedPartyConstant.AREA_CHINA);
                } else {
                    return RelatedPartyEnum.getNameByCode("area");
                }
            case "idnumber":
                // An idtype of IDTYPE_CARD takes priority over type and area.
                if (idtype != null && RelatedPartyConstant.IDTYPE_CARD.equals(idtype.getString(NUMBER))) {
                    return RelatedPartyEnum.getNameByCode(RelatedPartyConstant.IDTYPE_CARD);
                }
                // For a non-TYPE_PERSON type, the area decides: AREA_CHINA gives the
                // unifiedsocialcode caption and any other area gives taxpayernumber.
                if (EmptyCheckUtils.isNotEmpty(type) && !RelatedPartyConstant.TYPE_PERSON.equals(type.getString(NUMBER))) {
                    if (area != null && RelatedPartyConstant.AREA_CHINA.equals(area.getString(NUMBER))) {
                        return RelatedPartyEnum.getNameByCode("unifiedsocialcode");
                    }
                    if (area != null && !RelatedPartyConstant.AREA_CHINA.equals(area.getString(NUMBER))) {
                        return RelatedPartyEnum.getNameByCode("taxpayernumber");
                    }
                }
                // Fallback for a null type, a TYPE_PERSON type without IDTYPE_CARD, or a null
                // area.
                return RelatedPartyEnum.getNameByCode(RelatedPartyConstant.IDTYPE_NOCARD);
            default:
        }
        return "";
    }

    /**
     * @param key 字段Key
     * @param value 新的字段名称
     * @description 更新字段名称
     */
    private void updateMetadataName(String key, String value) {
        // Only the zh_CN caption is replaced; other languages keep their metadata captions.
        Map<String, Object> captionValue = new HashMap();
        captionValue.put("zh_CN", value);
        Map<String, Object> map = new HashMap();
        map.put("caption", captionValue);
        this.getView().updateControlMetadata(key, map);
    }

    /**
     * @param keyList 键集合
     * @param fieldNameMap 键集合与名称集合的映射
     * @return java.util.List
     * @description 获取值为空的字段名称
     */
    private List<String> getEmptyFieldName(List<String> keyList, Map<String, String> fieldNameMap) {
        // The result list is mutable, so beforeDoOperation can append the listed-company names to
        // it.
        List<String> fieldNameList = new ArrayList<>(keyList.size());
        for (String key : keyList) {
            Object obj = this.getModel().getValue(key);
            if (EmptyCheckUtils.isEmpty(obj)) {
                fieldNameList.add(fieldNameMap.get(key));
                continue;
            }
            // 数字类型并等于0
            if ((obj instanceof BigDecimal)
                && BigDecimal.ZERO.compareTo(new BigDecimal(String.valueOf(obj))) == 0) {
                fieldNameList.add(fieldNameMap.get(key));
            }
        }

        return fieldNameList;
    }

    /**
     * @param entityName 实体名称
     * @return java.util.Map
     * @description 获取实体中字段Key与名称的映射
     */
    private Map<String, String> getFieldNameMap(String entityName) {
        // Reads the cached entity metadata and takes the properties of the entity with the same
        // name as the main entity.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
        Map<String, EntityType> entityMap = entityType.getAllEntities();
        DataEntityPropertyCollection pros = entityMap.get(entityName).getProperties();
        // Properties without a display name are dropped. Each name is mapped to its display name's
        // getLocaleValue().
        return pros.stream().filter(p -> p.getDisplayName() != null)
                .collect(Collectors.toMap(o -> o.getName(), o -> o.getDisplayName().getLocaleValue()));
    }
}
