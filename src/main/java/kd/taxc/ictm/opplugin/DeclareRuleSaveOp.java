/*
 * Registers a validator that, on the "save" operation, checks the required fields of a declare
 * rule according to the number of its rule purpose. For "RPT" it requires transaction type,
 * transaction content, transaction direction and business name. For "NRPT" it requires the same
 * fields except content, and for "EP", "IPS" or "CPS" it requires only the item name. Each missing
 * field adds its own error to the record, so one record can collect several messages.
 */
package kd.taxc.ictm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

/**
 * desc: 申报规则保存操作
 */
public class DeclareRuleSaveOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e){
		// The validator is registered for every operation this plugin is bound to, but it only
		// checks records when the operate key is "save".
		e.getValidators().add(new DeclareRuleSaveValidator());
	}


	private static class DeclareRuleSaveValidator extends AbstractValidator{

		@Override
		public void validate() {
			// Any other operate key leaves all records without errors from this validator.
			if (StringUtils.equals("save", getOperateKey())){
				for (ExtendedDataEntity dataEntity: dataEntities) {
					// All fields are read up front for every record, even though each purpose
					// branch uses only some of them.
					DynamicObject rulepurpose = dataEntity.getDataEntity().getDynamicObject("rulepurpose");
					DynamicObject transactiontype = dataEntity.getDataEntity().getDynamicObject("transactiontype");
					DynamicObjectCollection transactioncontent = dataEntity.getDataEntity().getDynamicObjectCollection("transactioncontent");
					String transactiondirection = dataEntity.getDataEntity().getString("transactiondirection");
					String name = dataEntity.getDataEntity().getString("bizname");
					DynamicObject itemname = dataEntity.getDataEntity().getDynamicObject("itemname");
					// A record with no rule purpose, or with a purpose number not matched below,
					// is saved without any of these field checks.
					if (rulepurpose != null){
						// 关联交易申报取数规则
						if ("RPT".equals(rulepurpose.getString("number"))){
							if (transactiontype == null){
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写交易类型", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
							// Only an existing but empty content collection is reported; a null
							// collection passes this check.
							if (transactioncontent != null && transactioncontent.size() == 0){
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写交易内容", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
							// Direction and business name are checked with the same emptiness
							// test, so each absent value adds its own message.
							if (StringUtils.isEmpty(transactiondirection)){
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写交易方向", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
							if (StringUtils.isEmpty(name)){
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写业务名称", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
						}else if ("NRPT".equals(rulepurpose.getString("number"))){
							// 非关联交易申报取数规则
							if (transactiontype == null){
								// NRPT repeats the RPT checks except transaction content, which
								// may stay empty for this purpose.
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写交易类型", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
							if (StringUtils.isEmpty(transactiondirection)){
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写交易方向", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
							if (StringUtils.isEmpty(name)){
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写业务名称", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
						}else if ("EP".equals(rulepurpose.getString("number"))
								|| "IPS".equals(rulepurpose.getString("number"))
								|| "CPS".equals(rulepurpose.getString("number"))){
							// EP:股权转让  IPS:无形资产   CPS:资本弱化申报取数规则
							if (itemname == null){
								// For these three purposes only the item name is enforced;
								// transaction type, direction and business name are not checked.
								addErrorMessage(dataEntity, String.format(ResManager.loadKDString("请按要求填写项目名称", "LIstDateRangeCheck_1", "taxc-ictm-opplugin", new Object[0])));
							}
						}
					}
				}
			}
		}

	}
}
