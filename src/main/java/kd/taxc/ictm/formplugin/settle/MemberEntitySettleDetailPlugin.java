/*
 * Handles one member-entity settlement bill (ictm_member_settle). It locks fields after load for
 * one data-generation method and shows remark and period fields only for orgs the user has tax
 * permission on. It checks on save that the bill's period overlaps the year range held by the form
 * two views up. It derives non-group income from total and group income as they are edited. After
 * a successful save it reloads the stored record, applies the org's exchange parameter through
 * SettleFacility.setCnyField, and saves it again.
 */
package kd.taxc.ictm.formplugin.settle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;

/**
 * 集团会计派费
 */
public class MemberEntitySettleDetailPlugin extends AbstractBillPlugIn {

    @Override
    public void afterLoadData(EventObject e) {
        // The id is cast straight to Long, so the entity's id property must hold a Long here.
        Long id = (Long) this.getModel().getDataEntity().get("id");
        DynamicObject dyo = BusinessDataServiceHelper.loadSingle(id, "ictm_member_settle");
        // With no stored record for this id, field enablement and visibility are left as the form
        // defines them.
        if (dyo == null) {
            return;
        }
        if ("gzqs".equalsIgnoreCase(dyo.getString("datagenermethod"))) {
            getView().setEnable(false,
                    "nonrelateincome",
                    "relateincome",
                    "allincome",
                    "relatedinvestment",
                    "sqlrhks",
                    "sjsds",
                    "jtdqsds",
                    "retainedearnings",
                    "tangibleassets",
                    "employeesnum");
        }
        // 仅当前用户有权限的组织可见备注及期间字段
        getView().setVisible(getOrgListHasPermissionAll().contains(dyo.getLong("org.id")), "remark", "startdate", "enddate");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        AbstractOperate formOperate = (AbstractOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("save".equalsIgnoreCase(operateKey)) {
            Date startDate = this.getModel().getDataEntity().getDate("startdate");
            Date endDate = this.getModel().getDataEntity().getDate("enddate");
            // The year range lives two views up, so getParentView is chained twice. If either of
            // those parent views is missing, this call fails.
            Date startDateOfParent = this.getView().getParentView().getParentView().getModel().getDataEntity().getDate("startdate");
            Date endDateOfParent = this.getView().getParentView().getParentView().getModel().getDataEntity().getDate("enddate");

            // If any of the four dates is empty, save goes ahead unchecked.
            if (startDate == null || endDate == null || startDateOfParent == null || endDateOfParent == null) {
                return;
            }
            // The first two checks require only overlap with the year, not containment. With a
            // year of 2023-01-01 to 2023-12-31, an end of 2022-12-31 is rejected here, while
            // 2022-06-01 to 2023-03-31 passes both checks.
            if (startDateOfParent.compareTo(endDate) > 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("数据涵盖期间止位于集团会计年度开始时间前", "MemberEntitySettleDetailPlugin_0", "taxc-ictm"));
                args.setCancel(true);
                return;
            }
            // For example, a start of 2024-01-01 is after a year end of 2023-12-31, so the save is
            // cancelled.
            if (startDate.compareTo(endDateOfParent) > 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("数据涵盖期间起位于集团会计年度结束时间后", "MemberEntitySettleDetailPlugin_1", "taxc-ictm"));
                args.setCancel(true);
                return;
            }
            // This check runs only when the period touches the year. It catches a reversed period
            // such as 2023-05-01 to 2023-02-01.
            if (startDate.compareTo(endDate) > 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("数据涵盖期间止位于数据涵盖期间起前", "MemberEntitySettleDetailPlugin_2", "taxc-ictm"));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        ChangeData[] changeData = e.getChangeSet();
        if ("relateincome".equalsIgnoreCase(name) || "allincome".equalsIgnoreCase(name)) {
            // The change set is assumed to have at least one entry. Clearing either income leaves
            // the old non-group value as it was.
            if (changeData[0].getNewValue() == null) {
                return;
            }
            // 集团关联营业收入
            java.math.BigDecimal relateincome = this.getModel().getDataEntity().getBigDecimal("relateincome");
            if (relateincome == null) {
                return;
            }
            // 全部营业收入
            java.math.BigDecimal allincome = this.getModel().getDataEntity().getBigDecimal("allincome");
            if (allincome == null) {
                return;
            }
            // 非集团营业收入
            this.getModel().getDataEntity().set("nonrelateincome", allincome.subtract(relateincome));
            this.getView().updateView("nonrelateincome");

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        // Runs only when the operation saved at least one record, so a failed or cancelled save
        // does nothing here.
        if (evt.getOperationResult().getSuccessPkIds().isEmpty()) {
            return;
        }
        String operateKey = evt.getOperateKey();
        if ("save".equalsIgnoreCase(operateKey)) {
            long orgId = this.getModel().getDataEntity().getLong("org.id");
            List<Long> orgIds = new ArrayList<>(8);
            orgIds.add(orgId);
            long id = this.getModel().getDataEntity().getLong("id");
            // Reloads the stored record by id rather than using the form model, so the second save
            // below writes the persisted object.
            DynamicObject dyo = BusinessDataServiceHelper.loadSingle(id, "ictm_member_settle");
            // 查询组织的汇率系统参数
            Map<Long, Object> exchangeMap = SystemParamUtil.getAppParameterBatch("ictm", "exchange", orgIds);
            SettleFacility.setCnyField(exchangeMap, orgId, dyo);
            // 保存 字段处理
            SaveServiceHelper.save(new DynamicObject[]{dyo});
        }
    }

    /**
     * 获取当前用户拥有权限的所有组织集合
     *
     */
    private List<Long> getOrgListHasPermissionAll() {
        // 获取当前用户有权限的组织集合
        TaxResult<List<Long>> listTaxResult = TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(RequestContext.get().getCurrUserId(), OrgFuncEnum.TAX.getNumber(), true);
        if (listTaxResult.isSuccess() && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            return listTaxResult.getData();
        }
        return new ArrayList<>(8);
    }
}
