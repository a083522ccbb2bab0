/*
 * List plugin that limits organization filters to the taxpayer organizations the current user may
 * access. afterCreateNewData fetches those ids once and stores them as JSON in the page cache
 * under "orgIds". The later hooks read only that cache entry, so it must be filled first. If the
 * fetch fails, an error notification is shown and nothing is cached. The cached ids give the
 * default value of the first org filter column. They also supply an "id in" restriction both when
 * a filter column sets its filters and when the filter's org picker opens.
 */
package kd.taxc.ictm.formplugin.common;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;

/**
 * 列表默认过滤当前组织
 * <p>所有包含组织的列表都默认过滤当前组织</p>
 */
public class TaxOrgCommonListPlugin extends AbstractListPlugin {

    // 过滤条件中组织前缀
    public static final String FILTER_ORG_PRE = "org.";

    // 页面缓存中保存用户有权限的组织
    public static final String CACHE_ORG_ID_KEY = "orgIds";


    @Override
    public void afterCreateNewData(EventObject e) {
        // 根据用户权限获取组织范围
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        if (!result.isSuccess()) {
            this.getView().showErrorNotification(ResManager.loadKDString("获取用户有权限的组织接口报错，请联系管理员。", "RelatedFinancingListPlugin_0", "taxc-ictm-formplugin", new Object[0]));
            return;
        }
        // The page cache holds strings, so the id list is serialized to JSON here and parsed again
        // on each read.
        this.getPageCache().put(CACHE_ORG_ID_KEY, SerializationUtils.toJsonString(result.getData()));
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        List<FilterColumn> filterColumnList = args.getCommonFilterColumns();
        for (FilterColumn column : filterColumnList) {
            // Only the first common filter column whose field starts with "org." gets a default;
            // the break skips any later ones.
            if (column.getFieldName().startsWith(FILTER_ORG_PRE)) {
                CommonFilterColumn typeColumn = (CommonFilterColumn)column;
                typeColumn.setDefaultValue(getDefaultOrgId());
                break;
            }
        }
    }

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        addOrgFilter(args.getFieldName(), args.getQFilters());
    }

    /**
     * 为过滤添加组织过滤
     */
    private void addOrgFilter(String fieldName, List<QFilter> filters) {
        if (fieldName.startsWith(FILTER_ORG_PRE)) {
            List<Long> orgIds = SerializationUtils.fromJsonStringToList(this.getPageCache().get(CACHE_ORG_ID_KEY), Long.class);
            // Restricts the org lookup by id to the cached permitted ids.
            filters.add(new QFilter("id", "in", orgIds));
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        // The parent handling runs first, then the org restriction is appended to the same filter
        // list.
        super.filterContainerBeforeF7Select(args);
        addOrgFilter(args.getFieldName(), args.getQfilters());
    }

    /**
     * 获取默认值组织id
     * 默认值规则： 如果当前用户所登录的组织在允许的组织范围中，则默认显示，否则显示允许组织范围中的第一个
     */
    private String getDefaultOrgId() {
        // The login org is used if it is permitted, otherwise the first cached org; with none
        // cached there is no default.
        long defaultOrgId = RequestContext.get().getOrgId();
        // Example: with cached [5, 7] and login org 7 the result is "7"; with login org 9 it is
        // "5". The value is returned as a String because it is passed to setDefaultValue.
        List<Long> orgIds = SerializationUtils.fromJsonStringToList(this.getPageCache().get(CACHE_ORG_ID_KEY), Long.class);
        if (orgIds == null || orgIds.isEmpty()) {
            return null;
        }
        if (orgIds.contains(defaultOrgId)) {
            return String.valueOf(defaultOrgId);
        }
        return String.valueOf(orgIds.get(0));
    }
}
