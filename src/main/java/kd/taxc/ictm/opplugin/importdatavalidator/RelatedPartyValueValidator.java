/*
 * Checks that the row's trading party exists by name among related parties loaded once when the
 * validator is built, that it is not disabled, and that it is not the non-related-party entry when
 * such parties are not allowed. Failures return localized messages in that order of precedence,
 * and a row passing all three goes to the next validator.
 */
package kd.taxc.ictm.opplugin.importdatavalidator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.common.dto.ValidatorResultDto;

/**
 * 校验导入-交易方名称是否在关联方信息菜单中已维护
 *
 */
public class RelatedPartyValueValidator extends AbstractImportDataValidator {

    /**
     * 是否含非关联方
     */
    private boolean isContainNonRelatedParty;
    
    /**
     * 关联方数据集
     */
    public DynamicObject[] relatedParties;

    /**
     * Loads the related-party records for all names up front, so each row's check is an in-memory
     * search instead of a lookup per row.
     */
    public RelatedPartyValueValidator(List<String> relatedPartyNames, boolean isContainNonRelatedParty) {
        this.relatedParties = RelatedPartyBusiness.getDataByNames(relatedPartyNames);
        this.isContainNonRelatedParty = isContainNonRelatedParty;
    }
    
    @Override
    public ValidatorResultDto doValidate(DynamicObject data, Map<String, Object> extendParams) {
        String relatedPartyName = data.getDynamicObject("relatedparty").getString("name");
        if (Arrays.stream(this.relatedParties)
        		.noneMatch(p -> p.getString("name").equals(relatedPartyName))) {
        	return new ValidatorResultDto(false,
                    ResManager.loadKDString("交易方未在关联方信息菜单当中维护", "RelatedPartyValueValidator_1", "taxc-ictm-opplugin", new Object[]{}));
        }
        // The earlier noneMatch check means a record with this name is present; if several share
        // the name, the first one decides whether the party counts as disabled.
        DynamicObject relatedParty = Arrays.stream(this.relatedParties).filter(p -> p.getString("name").equals(relatedPartyName)).findFirst().orElse(null);
        // 是否.启用 == 否
        if (relatedParty != null && relatedParty.getString("enable").equals("0")) {
        	return new ValidatorResultDto(false,
                    ResManager.loadKDString("交易方已在关联方信息菜单当中禁用", "RelatedPartyValueValidator_2", "taxc-ictm-opplugin", new Object[]{}));
        }
        // 交易方为非关联方且不允许引入非关联交易
        if(!this.isContainNonRelatedParty  && relatedPartyName.equals("非关联方")) {
        	// Checked last, so an unknown or disabled party reports that error instead of this one
        	// even when non-related parties are forbidden.
        	return new ValidatorResultDto(false,
                    ResManager.loadKDString("禁止引入非关联交易", "RelatedPartyValueValidator_3", "taxc-ictm-opplugin", new Object[]{}));
        }
        return doNextValidate(data, extendParams);
    }
}
