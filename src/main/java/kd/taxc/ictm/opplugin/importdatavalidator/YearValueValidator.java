/*
 * Fails a row whose year date falls in a calendar year after the current one, and otherwise passes
 * it to the next validator.
 */
package kd.taxc.ictm.opplugin.importdatavalidator;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.ictm.common.dto.ValidatorResultDto;
import kd.taxc.ictm.common.util.DateUtils;

/**
 * 校验导入-年度是否为未来年度
 *
 */
public class YearValueValidator extends AbstractImportDataValidator {

    @Override
    public ValidatorResultDto doValidate(DynamicObject data, Map<String, Object> extendParams) {
    	int year = DateUtils.getYear(data.getDate("year"));
    	// Only the years are compared, so a date later in the current year still passes; only a
    	// strictly larger year fails.
    	int nowYear = DateUtils.getYear(new Date());
        if (year > nowYear) {
        	return new ValidatorResultDto(false,
                    ResManager.loadKDString("年度为未来年度", "YearValueValidator_1", "taxc-ictm-opplugin", new Object[]{}));
        }
        return doNextValidate(data, extendParams);
    }
}
