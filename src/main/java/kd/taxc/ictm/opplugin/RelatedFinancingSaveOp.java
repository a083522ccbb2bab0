/*
 * Chooses the save validator from the option variable "importtype". The values "new", "override"
 * and "overridenew" get RelatedFinancingImportValidator; any other save gets an anonymous
 * validator that only writes 0 into an empty principal amount or agreed interest rate. The import
 * validator runs each row through a chained validator: tax org, year, related party, and interest
 * amount, principal amount and agreed rate each greater than zero. It then checks the in-year
 * occupation start and end dates. Both dates must be given or both left empty, each must fall in
 * the business year, and the start must not be after the end.
 */
package kd.taxc.ictm.opplugin;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.taxc.ictm.common.dto.ValidatorResultDto;
import kd.taxc.ictm.common.enums.BigDecimalValueConditionEnum;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.opplugin.importdatavalidator.AbstractImportDataValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.BigDecimalValueValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.RelatedPartyValueValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.TaxOrgValueValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.YearValueValidator;

import org.apache.commons.lang3.ObjectUtils;

public class RelatedFinancingSaveOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		Map<String,String> vas = this.getOption().getVariables();
		if(vas.containsKey("importtype") && (Stream.of("new","override","overridenew").anyMatch(p->p.equals(vas.get("importtype"))))){
			e.addValidator(new RelatedFinancingImportValidator());
		}else{
			// The non-import validator adds no error messages; it only fills defaults.
			e.addValidator(new AbstractValidator() {
				
				@Override
				public void validate() {
					for (ExtendedDataEntity dataEntity : dataEntities) {
						BigDecimal  principalamount = dataEntity.getDataEntity().getBigDecimal("principalamount");
						// Commons-lang3 ObjectUtils.isEmpty treats a BigDecimal as empty only when
						// it is null, so an explicit zero is kept and only a missing value becomes
						// 0.
						if (ObjectUtils.isEmpty(principalamount)){
							dataEntity.setValue("principalamount", 0);
						}
						BigDecimal   agreedinterestrate = dataEntity.getDataEntity().getBigDecimal("agreedinterestrate");
						if (ObjectUtils.isEmpty(agreedinterestrate)){
							dataEntity.setValue("agreedinterestrate", 0);
						}
					}
					
				}
			});
		}
	}
	
	public static class RelatedFinancingImportValidator extends AbstractValidator{
		
		@Override
		public void validate() {
			// The entities are unwrapped once so org numbers and related party names can be
			// gathered for the whole batch; every row must carry an org and a related party
			// object, or these streams throw.
			List<DynamicObject>  list = Arrays.stream(dataEntities).map(p -> p.getDataEntity()).collect(Collectors.toList());
			List<String> orgNumbers = list.stream().map(p -> p.getDynamicObject("org").getString("number")).collect(Collectors.toList());
			TaxOrgValueValidator taxOrgValueValidator = new TaxOrgValueValidator(orgNumbers);
			
			List<String> relatedPartyNames = list.stream().map(p -> p.getDynamicObject("relatedparty").getString("name")).collect(Collectors.toList());
			// The composed validator is built once and reused for every row.
			AbstractImportDataValidator validator = new AbstractImportDataValidator.Builder()
					.addValidator(taxOrgValueValidator)
					.addValidator(new YearValueValidator())
					.addValidator(new RelatedPartyValueValidator(relatedPartyNames, false))
					.addValidator(new BigDecimalValueValidator("interestamount", BigDecimal.ZERO, BigDecimalValueConditionEnum.GREATER_THAN, ResManager.loadKDString("利息金额≤0", "RelatedFinancingImportPlugin_0", "taxc-ictm-opplugin")))
					.addValidator(new BigDecimalValueValidator("principalamount", BigDecimal.ZERO, BigDecimalValueConditionEnum.GREATER_THAN, ResManager.loadKDString("本金金额≤0", "RelatedFinancingImportPlugin_1", "taxc-ictm-opplugin")))
					.addValidator(new BigDecimalValueValidator("agreedinterestrate", BigDecimal.ZERO, BigDecimalValueConditionEnum.GREATER_THAN, ResManager.loadKDString("约定利率≤0", "RelatedFinancingImportPlugin_2", "taxc-ictm-opplugin")))
					.build();
			Map<String, Object>  extendParams = new HashMap<>(0);
			for (ExtendedDataEntity dataEntity : dataEntities) {
				// The result is not used to skip the next steps, so empty amounts are set to 0
				// even on rows that just received an error.
				verifyImportData(dataEntity, validator, extendParams);
				BigDecimal  principalamount = dataEntity.getDataEntity().getBigDecimal("principalamount");
				if (ObjectUtils.isEmpty(principalamount)){
					dataEntity.setValue("principalamount", 0);
				}
				BigDecimal   agreedinterestrate = dataEntity.getDataEntity().getBigDecimal("agreedinterestrate");
				if (ObjectUtils.isEmpty(agreedinterestrate)){
					dataEntity.setValue("agreedinterestrate", 0);
				}
			}
		}
		
		private boolean verifyImportData(ExtendedDataEntity data, AbstractImportDataValidator validator, Map<String, Object> extendParams) {
			ValidatorResultDto validatorResult = validator.doValidate(data.getDataEntity(), extendParams);
			if (!validatorResult.getSuccess()) {
				this.addErrorMessage(data, validatorResult.getTipMessage());
				return false;
			}
			// Both date checks below compare only the year parts of the dates against this
			// business year.
			int year = DateUtils.getYear(data.getDataEntity().getDate("year"));
			Date yearStartDate = data.getDataEntity().getDate("yearstartdate");
			Date yearEndDate = data.getDataEntity().getDate("yearenddate");
			//关联交易-资金融通-交易年内起始日应在年度内
			
			if (yearStartDate != null) {
				//起始日年度与业务年度相同
				if (DateUtils.getYear(yearStartDate) < year) {
					addErrorMessage(data, ResManager.loadKDString("交易年内占用起始日位于年度开始前", "RelatedFinancingImportPlugin_3", "taxc-ictm-opplugin"));
					return false;
				} else if (DateUtils.getYear(yearStartDate) > year) {
					addErrorMessage(data, ResManager.loadKDString("交易年内占用起始日位于年度结束后", "RelatedFinancingImportPlugin_4", "taxc-ictm-opplugin"));
					return false;
				}
			} else if (yearEndDate != null) {
				// Both dates empty is accepted: this branch is skipped, and so is the end-date
				// block below.
				addErrorMessage(data, ResManager.loadKDString("交易年内占用起始日为空", "RelatedFinancingImportPlugin_5", "taxc-ictm-opplugin"));
				return false;
			}
			//结束日
			if (yearEndDate != null) {
				//结束日年度与业务年度一致
				if (DateUtils.getYear(yearEndDate) < year) {
					addErrorMessage(data, ResManager.loadKDString("交易年内占用截止日位于年度开始前", "RelatedFinancingImportPlugin_6", "taxc-ictm-opplugin"));
					return false;
				} else if (DateUtils.getYear(yearEndDate) > year) {
					addErrorMessage(data, ResManager.loadKDString("交易年内占用截止日位于年度结束后", "RelatedFinancingImportPlugin_7", "taxc-ictm-opplugin"));
					return false;
				} else {
					// Equal start and end dates pass; only a start strictly later than the end is
					// rejected.
					if (yearStartDate != null && yearStartDate.compareTo(yearEndDate) > 0) {
						//开始时间不大于结束时间
						addErrorMessage(data, ResManager.loadKDString("交易年内占用截止日位于年内占用起始日前", "RelatedFinancingImportPlugin_8", "taxc-ictm-opplugin"));
						return false;
					}
				}
			} else if (yearStartDate != null) {
				addErrorMessage(data, ResManager.loadKDString("交易年内占用截止日为空", "RelatedFinancingImportPlugin_9", "taxc-ictm-opplugin"));
				return false;
			}
			// True only when the field validators passed and the date pair is either fully empty
			// or fully inside the business year in order.
			return true;
		}
	}

	
}
