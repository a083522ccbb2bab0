/*
 * Rejects rows whose organization number either does not map to a tax organization id or maps to
 * an id outside the permitted list, and names the number in the localized message. All other rows
 * continue down the chain.
 */
package kd.taxc.ictm.opplugin.importdatavalidator;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.dto.ValidatorResultDto;

/**
 * 校验导入-组织编码是否有新增权限或未维护
 */
public class TaxOrgValueValidator extends AbstractImportDataValidator {

    public static final String ORG_SIGN = "org";
    
    public Map<String, Long> taxOrgNumberIdMap;
    public List<Long> orgIds;

    /**
     * Both lookups run once at construction: the numbers are resolved to ids, then those ids go to
     * a permission-aware query whose result list doValidate tests each row's id against.
     */
    public TaxOrgValueValidator(List<String> orgNumbers) {
        this.taxOrgNumberIdMap = IctmTaxOrgCommonBusiness.getTaxOrgNumberIdMap(orgNumbers);
        this.orgIds = IctmTaxOrgCommonBusiness.getTaxcMainOrgIdByOrgIdAndIsTaxpayerWithPerm(this.taxOrgNumberIdMap.values());
    }
    
    @Override
    public ValidatorResultDto doValidate(DynamicObject data, Map<String, Object> extendParams) {  	
    	String orgNumber = data.getDynamicObject(ORG_SIGN).getString("number");
        if (this.taxOrgNumberIdMap.get(orgNumber) == null ||
        		!this.orgIds.contains(this.taxOrgNumberIdMap.get(orgNumber))) {
        	return new ValidatorResultDto(false,
                    String.format(ResManager.loadKDString("%1$s无新增权限或未维护合要求的税务组织信息/纳税主体信息", 
                    		"TaxOrgValueValidator_1", "taxc-ictm-opplugin", new Object[]{}), orgNumber));
        }
    	
        return doNextValidate(data, extendParams);
    }
}
