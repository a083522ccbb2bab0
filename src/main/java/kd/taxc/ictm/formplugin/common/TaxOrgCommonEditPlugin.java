/*
 * Base form plugin for edit pages whose tax organization field is named "org". When a new record
 * is created it fills the field with a default organization. When the org picker opens, it limits
 * both the tree and the list to organizations the current user has permission for and that are
 * taxpayers. Each step queries the permission service on its own. registerListener must attach
 * this plugin to the org control, or beforeF7Select is never called.
 */
package kd.taxc.ictm.formplugin.common;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 所有编辑页面
 * <p>默认税务组织字段为 org</p>
 * <p>所有包含税务组织字段的编辑页面继承此插件以实现 默认组织 和 基础资料搜索前置 </p>
 */
public class TaxOrgCommonEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    // 组织字段
    public static final String FIELD_ORG_SIGN = "org";

    @Override
    public void afterCreateNewData(EventObject e) {
        setDefaultOrg();
    }

    /**
     * 设置组织的默认值
     * 规则：如果当前用户所登录的组织在所拥有的组织列表中则默认显示， 否则显示有权限的组织的第一个
     */
    public void setDefaultOrg() {
        // 取用户所登录的组织id
        long curUserOrgId = RequestContext.get().getOrgId();
        // 查询用户有权限的组织，并根据组织是否是纳税组织进行过滤
        TaxResult<List<Long>> orgIds = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        // With a null result or an empty list the field is left unset. Example: with login org 100
        // and permitted [200, 100], the default is 100; with permitted [200, 300], it is 200.
        if (orgIds!= null && !ObjectUtils.isEmpty(orgIds.getData())) {
            Long defaultOrgId = curUserOrgId;
            if (!orgIds.getData().contains(curUserOrgId)) {
                defaultOrgId = orgIds.getData().get(0);
            }
            this.getModel().setValue(FIELD_ORG_SIGN, defaultOrgId);
        }
    }

    /**
     * 判断filter值是否为空
     */
    private boolean checkFilterValueIsEmpty(ControlFilter filter) {
        // A filter counts as empty when it has no values, or exactly one value whose string form
        // is empty.
        if (ObjectUtils.isEmpty(filter.getValue())) {
            return true;
        }
        if (filter.getValue().size() == 1 && StringUtil.isEmpty(filter.getValue().get(0).toString())) {
            return true;
        }
        return false;
    }

    @Override
    public void registerListener(EventObject e) {
        // Casts the org control to BasedataEdit, so the control must be a base data field.
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl(FIELD_ORG_SIGN);
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        // The property name is compared ignoring case.
        if (StringUtil.equalsIgnoreCase(name, FIELD_ORG_SIGN)) {
            TaxResult<List<Long>> curUserOrgIds = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
            QFilter qFilter;
            // When nothing is permitted, a filter on id -1 keeps the picker empty rather than
            // unrestricted.
            if(ObjectUtils.isEmpty(curUserOrgIds) || curUserOrgIds.getData().isEmpty()){
                qFilter = new QFilter("id", "=", -1L);
            }else{
                qFilter = new QFilter("id", "in", curUserOrgIds.getData());
            }
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // The same filter goes to the tree pane and the list pane so that both show the same
            // organizations.
            formShowParameter.getTreeFilterParameter().getQFilters().add(qFilter);
            formShowParameter.getListFilterParameter().getQFilters().add(qFilter);
        }
    }
}
