/*
 * Adds an import validator to the save operation only when the option variable "importtype" is
 * "new", "override" or "overridenew"; other saves get nothing from this class. The validator
 * builds a row key from org number, year, related party name and transaction description, joined
 * with "#". It first reports every row whose key occurs more than once in the batch. It then runs
 * each remaining row through a chained validator (tax org, year, related party, transaction amount
 * greater than zero). Finally, it rejects rows whose key matches a record already returned by
 * OtherTransDetailBusiness.getAllData().
 */
package kd.taxc.ictm.opplugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.taxc.ictm.business.othertransdetail.OtherTransDetailBusiness;
import kd.taxc.ictm.common.dto.ValidatorResultDto;
import kd.taxc.ictm.common.enums.BigDecimalValueConditionEnum;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.opplugin.importdatavalidator.AbstractImportDataValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.BigDecimalValueValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.RelatedPartyValueValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.TaxOrgValueValidator;
import kd.taxc.ictm.opplugin.importdatavalidator.YearValueValidator;

public class OtherTransDetailSaveOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		Map<String, String> vas = this.getOption().getVariables();
		// The containsKey test is needed because a missing key would otherwise fall through the
		// anyMatch comparison as no match anyway; both paths skip the validator.
		if (vas.containsKey("importtype")
				&& Stream.of("new", "override", "overridenew").anyMatch(p -> p.equals(vas.get("importtype")))) {
			e.addValidator(new OtherTransDetailImportValidator());
		}
	}

	public static class OtherTransDetailImportValidator extends AbstractValidator {
		@Override
		public void validate() {
			// Org numbers and related party names for the whole batch are collected once so the
			// org and party validators can be created a single time; every row must carry an org
			// and a related party object, or this stream throws.
			List<String> orgNumbers = Arrays.stream(dataEntities)
					.map(p -> p.getDataEntity().getDynamicObject("org").getString("number"))
					.collect(Collectors.toList());
			TaxOrgValueValidator taxOrgValueValidator = new TaxOrgValueValidator(orgNumbers);

			List<String> relatedPartyNames = Arrays.stream(dataEntities)
					.map(p -> p.getDataEntity().getDynamicObject("relatedparty").getString("name"))
					.collect(Collectors.toList());
			// The composed validator is built once and reused for every row by verifyImportData.
			AbstractImportDataValidator validator = new AbstractImportDataValidator.Builder()
					.addValidator(taxOrgValueValidator).addValidator(new YearValueValidator())
					.addValidator(new RelatedPartyValueValidator(relatedPartyNames, false)).addValidator(
							new BigDecimalValueValidator("transamount", BigDecimal.ZERO,
									BigDecimalValueConditionEnum.GREATER_THAN, ResManager.loadKDString("交易金额≤0",
											"OtherTransDetailImportPlugin_0", "taxc-ictm-opplugin"))).build();
			// One empty map is shared by all doValidate calls in this batch.
			Map<String, Object> extendParams = new HashMap<>(0);
			List<String> repeatDataUniqueKeys = getImportDataRepeatUniqueKeys();
			// Every stored record is loaded, and its key is built with the same "#" layout as an
			// import row, so the two can be compared as plain strings.
			DynamicObjectCollection otherTransDetails = OtherTransDetailBusiness.getAllData();
			List<String> existUniqueKeys = new ArrayList<>(otherTransDetails.size());
			for (DynamicObject otherTransDetail : otherTransDetails) {
				existUniqueKeys.add(getDatabaseDataUniqueKey(otherTransDetail));
			}
			for (ExtendedDataEntity dataEntity : dataEntities) {
				// Every row of a key repeated in the batch has its error already and skips further
				// checks.
				if (repeatDataUniqueKeys.contains(getImportDataUniqueKey(dataEntity.getDataEntity()))) {
					continue;
				}
				verifyImportData(dataEntity, validator, extendParams, existUniqueKeys);
			}
		}

		/**
		 * Groups the batch by row key; for any key shared by two or more rows, every one of those
		 * rows gets the duplicate error and the key is returned once. For example, three rows
		 * sharing key "T01#2021#P#loan" give three errors and one list entry.
		 */
		private List<String> getImportDataRepeatUniqueKeys() {
			Map<String, List<ExtendedDataEntity>> repeatData = Arrays.stream(dataEntities)
					.collect(Collectors.groupingBy(p -> getImportDataUniqueKey(p.getDataEntity())));
			List<String> repeatUniqueKeys = new ArrayList<>(repeatData.size());
			for (Map.Entry<String, List<ExtendedDataEntity>> entry : repeatData.entrySet()) {
				if (entry.getValue().size() > 1) {
					for (ExtendedDataEntity data : entry.getValue()) {
						addErrorMessage(data, ResManager.loadKDString("存在重复数据（税务组织+年度+关联方+交易描述）",
								"OtherTransDetailImportPlugin_2", "taxc-ictm-opplugin"));
					}
					repeatUniqueKeys.add(entry.getKey());
				}
			}
			return repeatUniqueKeys;
		}

		/**
		 * StringJoiner writes "null" for a null part, so two rows that both lack a transaction
		 * description still produce equal keys.
		 */
		private String getImportDataUniqueKey(DynamicObject data) {
			StringJoiner joiner = new StringJoiner("#");
			joiner.add(data.getDynamicObject("org").getString("number"));
			joiner.add(String.valueOf(DateUtils.getYear(data.getDate("year"))));
			joiner.add(data.getDynamicObject("relatedparty").getString("name"));
			joiner.add(data.getString("transactiondesc"));
			return joiner.toString();
		}

		/**
		 * Reads through dotted property paths because stored rows are query results rather than
		 * nested objects; the key parts and their order must stay the same as in
		 * getImportDataUniqueKey, or existing duplicates would go undetected.
		 */
		private String getDatabaseDataUniqueKey(DynamicObject data) {
			StringJoiner joiner = new StringJoiner("#");
			joiner.add(data.getString("org.number"));
			joiner.add(String.valueOf(DateUtils.getYear(data.getDate("year"))));
			joiner.add(data.getString("relatedparty.name"));
			joiner.add(data.getString("transactiondesc"));
			return joiner.toString();
		}

		/**
		 * Adds at most one error to a row and returns false on the first failure, so a row that
		 * fails the field validators is never compared with stored data.
		 */
		private boolean verifyImportData(ExtendedDataEntity data, AbstractImportDataValidator validator,
				Map<String, Object> extendParams, List<String> existUniqueKeys) {
			ValidatorResultDto validatorResult = validator.doValidate(data.getDataEntity(), extendParams);
			if (!validatorResult.getSuccess()) {
				addErrorMessage(data, validatorResult.getTipMessage());
				return false;
			}
			// The check against stored records runs only after the field checks pass;
			// existUniqueKeys is a list, so each lookup scans all stored keys.
			if (existUniqueKeys.contains(getImportDataUniqueKey(data.getDataEntity()))) {
				addErrorMessage(data, ResManager.loadKDString("与系统现有交易数据重复", "OtherTransDetailImportPlugin_1",
						"taxc-ictm-opplugin"));
				return false;
			}
			return true;
		}
	}
}
