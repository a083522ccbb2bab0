/*
 * Declares the rule engine's business step and a shared default that turns a fetched amount into
 * its final figure. convertFetchAmount works in three stages, in order: it optionally takes the
 * absolute value, then applies the sign direction, then applies a rate-based conversion chosen by
 * the fetch type.
 */
package kd.taxc.ictm.business.rulefetch;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.enums.DataType;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleAccessConfigServiceImpl;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public interface RuleEngineService {
	/**前业务处理*/
	public RuleFetchMainDto businessHandler(RuleEngineParamDto ruleEngineParam, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService);


	/**
	 * 根据计算方式计算取数规则的取数金额
	 */
	default BigDecimal convertFetchAmount(BigDecimal originAmount, RuleAccessDetailDto detailRowDto) {
		/**
		 * 是否取绝对值
		 */
		String absolute = detailRowDto.getAbsolute();
		// Only the string "true", in any case, takes the absolute value; null or any other value
		// keeps the sign.
		BigDecimal numAfterPositive = StringUtil.equalsIgnoreCase(absolute, "true") ? originAmount.abs() : originAmount;
		//计算方式中是否按正负处理 标识 (正向处理、反向处理)

		String dataDirection = detailRowDto.getFetchDirection();

		BigDecimal reverse = new BigDecimal(-1);
		// Any direction other than "positive", including null, negates the amount; for example,
		// -100 with absolute "true" becomes 100, then -100.
		BigDecimal resultAmount = StringUtil.equalsIgnoreCase("positive", dataDirection) ? numAfterPositive : numAfterPositive.multiply(reverse);

		//取数规则的计算方式
		String datatypeS = detailRowDto.getFetchType();
		//取数规则的计算方式-税率(计算方式中按含税价和价税合计算时，需要用到此参数)
		BigDecimal vatRate = detailRowDto.getVatRate();
		// Without both a fetch type and a rate, the signed amount is returned unrounded.
		if (StringUtil.isNotEmpty(datatypeS) && null != vatRate) {
			if (DataType.JSFLQS.getCode().equals(datatypeS)) {
					// Removes tax from a tax-inclusive amount: 113 at 0.13 gives 113 / 1.13 =
					// 100.00.
					resultAmount = resultAmount.divide(BigDecimal.ONE.add(vatRate), 2 ,RoundingMode.HALF_UP);
			} else if (DataType.CYSLDSQS.getCode().equals(datatypeS)) {//"差异税率倒算取数"
				// A zero rate skips the conversion and keeps the signed amount, as in the branches
				// below.
				if(vatRate.compareTo(BigDecimal.ZERO) != 0){
					resultAmount = resultAmount.divide(vatRate, 2 ,RoundingMode.HALF_UP);
				}
			} else if (DataType.SEHSHSJ.getCode().equals(datatypeS)) {//"税额反推含税价"
				if (vatRate.compareTo(BigDecimal.ZERO) != 0) {
					// The quotient is rounded before the multiply, so 13 at 0.13 gives 100.00 ×
					// 1.13 = 113.0000, with four decimal places.
					resultAmount = resultAmount.divide(vatRate, 2, RoundingMode.HALF_UP).multiply(BigDecimal.ONE.add(vatRate));
				}
			} else if (DataType.HSJHSSE.getCode().equals(datatypeS)) {//"含税价还税税额"
				if (!vatRate.equals(BigDecimal.ZERO)) {
					BigDecimal numerator = resultAmount.multiply(vatRate);
					BigDecimal denominator = vatRate.add(new BigDecimal(1));
					// Tax share of a tax-inclusive amount: 113 at 0.13 gives 14.69 / 1.13 = 13.00.
					resultAmount = numerator.divide(denominator, 2, RoundingMode.HALF_UP);
				}
			} else if (DataType.BHSJHSSE.getCode().equals(datatypeS)) {//不含税价还税税额
				if(!vatRate.equals(BigDecimal.ZERO)){
					// Tax on a tax-exclusive amount, rounded to two places: 100 at 0.13 gives
					// 13.00.
					resultAmount = resultAmount.multiply(vatRate).setScale(2, RoundingMode.HALF_UP);
				}
			}
		}
		return resultAmount;
	}
}
