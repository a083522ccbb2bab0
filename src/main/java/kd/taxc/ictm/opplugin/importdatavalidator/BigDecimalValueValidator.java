/*
 * Checks one decimal field of the row against a fixed compare value using the supplied condition.
 * It fails with the configured tip message when the condition does not hold, and otherwise passes
 * the row on down the chain.
 */
package kd.taxc.ictm.opplugin.importdatavalidator;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.ictm.common.dto.ValidatorResultDto;
import kd.taxc.ictm.common.enums.BigDecimalValueConditionEnum;

/**
 * 校验BigDecimal类型实体属性数据是否有效
 * kd.taxc.ictm.common.enums#BigDecimalValueConditionEnum
 *
 */
public class BigDecimalValueValidator extends AbstractImportDataValidator {

    /**
     * BigDecimal类型属性filed key
     */
    public String valueKey;

    /**
     * 校验值
     */
    private BigDecimal compareValue;

    /**
     * 校验条件
     */
    private BigDecimalValueConditionEnum condition;
    
    /**
     * 提示信息
     */
    private String tipMsg;

    public BigDecimalValueValidator(String valueKey, BigDecimal compareValue, 
    		BigDecimalValueConditionEnum condition, String tipMsg) {
        this.valueKey = valueKey;
        this.compareValue = compareValue;
        this.condition = condition;
        this.tipMsg = tipMsg;
    }
    
    @Override
    public ValidatorResultDto doValidate(DynamicObject data, Map<String, Object> extendParams) {
    	// A null field value skips the condition entirely, so an empty cell passes this check;
    	// only filled-in values are compared against compareValue.
    	BigDecimal value = data.getBigDecimal(valueKey);
    	// 非空校验
    	if (value != null) {
    		// 校验条件
    		if (!condition.checkCondition(value, compareValue)) {
    			return new ValidatorResultDto(false, tipMsg);
    		}
    	}
    	
        return doNextValidate(data, extendParams);
    }

}
