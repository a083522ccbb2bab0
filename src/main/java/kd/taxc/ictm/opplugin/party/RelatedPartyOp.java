/*
 * Registers a validator on the operation that checks each related-party record. For records whose
 * datasrc is ksxz, with type and area both set, type number not 2 and area number not 156, a fixed
 * list of fields must be filled, and the empty ones are reported by display name in a single
 * message. Separately, when type is 2, area is 156 and the id type number is 201, the id number
 * must be present and exactly 18 characters long.
 */
package kd.taxc.ictm.opplugin.party;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.taxc.ictm.common.util.EmptyCheckUtils;

public class RelatedPartyOp extends AbstractOperationServicePlugIn {

    /**
     * Comma-separated field keys checked for emptiness; getEmptyFieldName keeps this order, so the
     * error message lists the missing fields in the same order.
     */
    private static final String CHECK_FIELD_KEY = "legalperson,alonecal,individualrpt,recordingcurrency,registercurrency,registervalue,totalcurrency,totalvalue,paystartdate,payenddate,taxtype,businessplace,businessscope";
    
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        
        e.getValidators().add(new AbstractValidator() {

            @Override
            public void validate() {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    String datasource = dataEntity.getDataEntity().getString("datasrc");
                    DynamicObject type = dataEntity.getDataEntity().getDynamicObject("type");
                    DynamicObject area = dataEntity.getDataEntity().getDynamicObject("area");
                    String idtypeNumber = dataEntity.getDataEntity().getString("idtype.number");
                    String idnumber = dataEntity.getDataEntity().getString("idnumber");
                    // All five conditions must hold; a record missing type or area skips this
                    // check entirely instead of failing it.
                    if ("ksxz".equals(datasource) && EmptyCheckUtils.isNotEmpty(area) && EmptyCheckUtils.isNotEmpty(type)
                            && !"2".equals(type.getString("number")) && !"156".equals(area.getString("number"))) {
                        List<String> keyList = Arrays.asList(CHECK_FIELD_KEY.split(","));
                        Map<String, String> fieldNameMap = getFieldNameMap("ictm_related_party");
                        List<String> fieldNameList = getEmptyFieldName(keyList, fieldNameMap, dataEntity.getDataEntity());
                        // Errors are added to the record rather than returned, so one record can
                        // collect both this message and one of the id-number messages below.
                        if (fieldNameList.size() > 0) {
                            String msg = String.join("、", fieldNameList);
                            this.addErrorMessage(dataEntity, String.format(
                                    ResManager.loadKDString("请填写 %s。", "RelatedPartyEdit_2", "taxc-ictm-formplugin"), msg));
                        }
                    }
                    // 类型编码为2、国家/地区为中国(156)且证件类型为身份证(201)时，证件号码必填且须为18位
                    if (!ObjectUtils.isEmpty(idtypeNumber) && !ObjectUtils.isEmpty(type) && !ObjectUtils.isEmpty(area) && "2".equals(type.getString("number")) && "156".equals(area.getString("number")) && "201".equals(idtypeNumber)) {
                        // The id number check applies only when the id type, type and area are all
                        // present and match the values above; any other combination leaves
                        // idnumber unchecked.
                        if (ObjectUtils.isEmpty(idnumber)) {
                            addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请填写身份证件号码。", "RelatedPartyEdit_3", "taxc-ictm-formplugin")));
                        } else if (!ObjectUtils.isEmpty(idnumber) && idnumber.length() != 18) {
                            addErrorMessage(dataEntity, String.format(ResManager.loadKDString("境内自然人关联方居民身份证号码仅允许录入18位字符数数据，请修改。", "RelatedPartyEdit_4", "taxc-ictm-formplugin")));
                        }
                    }
                }
            }
        });
    }
    

    
    /**
     * Maps each property name of the main entity to its localized display name and drops
     * properties that have no display name; Collectors.toMap throws if two properties share a
     * name.
     */
    private Map<String, String> getFieldNameMap(String entityName) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
        Map<String, EntityType> entityMap = entityType.getAllEntities();
        DataEntityPropertyCollection pros = entityMap.get(entityName).getProperties();
        return pros.stream().filter(p -> p.getDisplayName() != null)
                .collect(Collectors.toMap(o->o.getName(),o->o.getDisplayName().getLocaleValue()));
    }
    
    /**
     * Returns the display names of empty fields in key order. A decimal equal to zero, such as
     * 0.00, counts as empty because compareTo ignores scale. A key absent from fieldNameMap adds
     * null to the list.
     */
    private List<String> getEmptyFieldName(List<String> keyList, Map<String, String> fieldNameMap, DynamicObject dynamicObject) {
        List<String> fieldNameList = new ArrayList<>(keyList.size());
        for (String key : keyList) {
            Object obj = dynamicObject.get(key);
            if (EmptyCheckUtils.isEmpty(obj) || (obj instanceof BigDecimal && BigDecimal.ZERO.compareTo(new BigDecimal(String.valueOf(obj))) == 0)) {
                fieldNameList.add(fieldNameMap.get(key));
            }
        }
        return fieldNameList;
    }
}
