/*
 * Builds the draft report bill number from a fixed prefix, the tax organization found for orgId
 * and the year of startDate, joined by hyphens; the id lookups return null for any input.
 */
package kd.taxc.ictm.business.declarereport.extension;

import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.util.DateUtils;

/**
 * 主表编码配置接口
 */
public class IctmDeclareDraftServiceImpl implements DeclareReportService {

	@Override
	public Long getSbbId(Map<String, String> params){
		return null;
	}

	@Override
	public Long getModleId() {
		return null;
	}


	@Override
	public String getBillNumber(Date startDate, Date endDate, String orgId, Map<String, String> businessParams) {
		// For an organization numbered A01 and a start date in year Y, the result is
		// "RPTF-WP-A01-Y".
		StringJoiner joiner = new StringJoiner("-");
        joiner.add("RPTF").add("WP");
        // orgId must parse as a long, or parseLong throws NumberFormatException.
        DynamicObject org = IctmTaxOrgCommonBusiness.queryTaxcOrgByOrgId(Long.parseLong(orgId), null);
        joiner.add(org.getDynamicObject("org").getString("number"));
        joiner.add(String.valueOf(DateUtils.getYear(startDate)));
        return joiner.toString();
	}

}
