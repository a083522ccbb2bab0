/*
 * Validates delete, changemethod and save operations on member-entity settlement records. The
 * validator registered in onAddValidators reloads each record from ictm_member_settle and flags it
 * when its stored organization is not among the org ids the user has permission for. Those org ids
 * are fetched once, when the validators are added. On save it also rejects a period that clashes
 * with another record of the same organization. For "gzqs" records whose period changed, it then
 * recomputes the numeric settlement fields for the new period and writes them, along with the
 * derived non-related income, onto the entity being saved.
 */
package kd.taxc.ictm.opplugin.settle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.business.taxmain.IctmTaxMainCommonBusiness;
import kd.taxc.ictm.common.constant.IctmEntityConstant;
import kd.taxc.ictm.formplugin.settle.SettleFacility;

/**
 * 成员实体台账数据操作校验
 */
public class MemberEntitySettleOp extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
        // Captured by the anonymous validator, so each entity check is a lookup in this list
        // rather than a new permission query.
        List<Long> orgIds = SettleFacility.getOrgListHasPermissionAll();
		e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                if (StringUtils.equals("delete",this.getOperateKey())){
                    for (ExtendedDataEntity dataEntity : this.dataEntities) {
                        long id = dataEntity.getDataEntity().getLong("id");
                        // Reloads the stored record so the permission check uses the persisted
                        // organization, not whatever the request submitted.
                        DynamicObject bwbDyo = BusinessDataServiceHelper.loadSingle(id, "ictm_member_settle");
                        // A failed check only adds an error; the loop carries on with the
                        // remaining entities.
                        if (!orgIds.contains(bwbDyo.getLong("org.id"))) {
                            String number = bwbDyo.getString("org.number");
                            addErrorMessage(dataEntity,String.format(ResManager.loadKDString("仅用户有权限的成员实体数据可删除，当前数据不符合条件: %s","MemberEntitySettleOp_0", "taxc-ictm-opplugin", new Object[0]), number));
                        }
                    }
                }else if("changemethod".equalsIgnoreCase(this.getOperateKey())){
                    for (ExtendedDataEntity dataEntity : this.dataEntities) {
                        long id = dataEntity.getDataEntity().getLong("id");
                        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(id, "ictm_member_settle");
                        if (!orgIds.contains(dynamicObject.getLong("org.id"))) {
                            String number = dynamicObject.getString("org.number");
                            addErrorMessage(dataEntity, String.format(ResManager.loadKDString("仅用户有权限的成员实体数据可变更数据生成方式，当前数据不符合条件 %s","MemberEntitySettleOp_0", "taxc-ictm-opplugin", new Object[0]), number));
                        }
                    }
                }else if ("save".equalsIgnoreCase(this.getOperateKey())) {
                    for (ExtendedDataEntity dataEntity : this.dataEntities) {
                        long id = dataEntity.getDataEntity().getLong("id");
                        DynamicObject bwbDyoFromDb = BusinessDataServiceHelper.loadSingle(id, "ictm_member_settle");
                        // On save a permission error does not skip this entity; the period checks
                        // below still run for it.
                        if (!orgIds.contains(bwbDyoFromDb.getLong("org.id"))) {
                            String number = bwbDyoFromDb.getString("org.number");
                            addErrorMessage(dataEntity,String.format(ResManager.loadKDString("仅用户有权限的成员实体数据可编辑，当前数据不符合条件: %s","MemberEntitySettleOp_0", "taxc-ictm-opplugin", new Object[0]), number));
                        }
                        Date startDate = dataEntity.getDataEntity().getDate("startdate");
                        Date endDate = dataEntity.getDataEntity().getDate("enddate");
                        Date startDateOfDb = bwbDyoFromDb.getDate("startdate");
                        Date endDateOfDb = bwbDyoFromDb.getDate("enddate");
                        // All four dates, submitted and stored, must be present; if any is null,
                        // no overlap check or recomputation happens.
                        if (startDate != null && endDate != null && startDateOfDb!=null && endDateOfDb!=null) {
                            // The filter uses the submitted dates, is limited to the same
                            // organization and excludes this record's own id, so a record never
                            // conflicts with itself.
                            QFilter dateFilter = SettleFacility.getDateFilter(startDate, endDate);
                            dateFilter.and("org", "=", bwbDyoFromDb.getLong("org.id"));
                            dateFilter.and("id","!=", bwbDyoFromDb.getLong("id"));
                            if (QueryServiceHelper.exists("ictm_member_settle", dateFilter.toArray())) {
                                addErrorMessage(dataEntity,ResManager.loadKDString("同一组织下，数据涵盖期间内存在其他台账数据","MemberEntitySettleOp_0", "taxc-ictm-opplugin", new Object[0]));
                                // Skips the recomputation for an entity already rejected for a
                                // period clash.
                                continue;
                            }
                            // Recomputes only for the "gzqs" method when start or end changed;
                            // Date.compareTo compares exact instants, so stored 1 Jan–31 Mar
                            // against submitted 1 Jan–30 Jun differs at the end and triggers it.
                            if ("gzqs".equalsIgnoreCase(bwbDyoFromDb.getString("datagenermethod")) && (startDate.compareTo(startDateOfDb) != 0 || endDate.compareTo(endDateOfDb) != 0)) {
                                // 期间变更后按新期间重新取数
                                List<Long> recordOrgIds = new ArrayList<>(8);
                                recordOrgIds.add(bwbDyoFromDb.getLong("org.id"));
                                // Gathers the organizations related to this record's organization
                                // for the new period, then their tax mains, from which the
                                // customer and supplier maps are built.
                                List<Long> allOrgIds = SettleFacility.getAllOrgIds(startDate, endDate, recordOrgIds);
                                List<DynamicObject> allTaxMains = IctmTaxMainCommonBusiness.getAllTaxMainByOrgId(allOrgIds);
                                Map<Long, Long> acctcustomerMap = SettleFacility.getAcctcustomerMap(allTaxMains);
                                Map<Long, Long> acctsupplierMap = SettleFacility.getAcctsupplierMap(allTaxMains);
                                // The new dates go onto the loaded copy before fetchRuleValue, so
                                // the values are computed for the submitted period.
                                bwbDyoFromDb.set("startdate", startDate);
                                bwbDyoFromDb.set("enddate", endDate);
                                SettleFacility.fetchRuleValue(bwbDyoFromDb, acctcustomerMap, acctsupplierMap,false,false);
                                // Copies each numeric field and its "cny" counterpart from the
                                // recomputed copy onto the submitted entity, turning null into
                                // zero.
                                for (String filed : IctmEntityConstant.SETTLE_NUM_FILEDS) {
                                    BigDecimal result = bwbDyoFromDb.getBigDecimal(filed);
                                    result = result==null?BigDecimal.ZERO:result;
                                    dataEntity.getDataEntity().set(filed, result);
                                    BigDecimal resultCny = bwbDyoFromDb.getBigDecimal(filed+"cny");
                                    resultCny = resultCny==null?BigDecimal.ZERO:resultCny;
                                    dataEntity.getDataEntity().set(filed+"cny", resultCny);
                                }
                                // Read after the copy, so it uses recomputed allincome and
                                // relateincome wherever those fields are in SETTLE_NUM_FILEDS; for
                                // example 1000 − 300 gives 700.
                                BigDecimal nonrelateincome = dataEntity.getDataEntity().getBigDecimal("allincome").subtract(dataEntity.getDataEntity().getBigDecimal("relateincome"));
                                dataEntity.getDataEntity().set("nonrelateincome",nonrelateincome);
                            }
                        }
                    }

                }
            }
        });
	}
}
