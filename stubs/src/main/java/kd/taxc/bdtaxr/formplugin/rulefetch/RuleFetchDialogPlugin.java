// Stand-in for the tax apps' base module: the fetched-cell dialog: shows the stored summary of the cell; OK hands the adjustment to the caller.
package kd.taxc.bdtaxr.formplugin.rulefetch;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class RuleFetchDialogPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        DynamicObject summary = summary();
        if (summary != null) {
            getModel().setValue("amount", summary.getBigDecimal("amount"));
            getModel().setValue("adjustamount", summary.getBigDecimal("adjustamount"));
        }
    }

    /** OK: the adjustment goes to the caller's page cache ("updateCellEntityMap": summary id -> amount), the total back. */
    @Override
    public void click(EventObject e) {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        BigDecimal adjust = (BigDecimal) getModel().getValue("adjustamount");
        DynamicObject summary = summary();
        if (summary != null) {
            getView().getParentView().getPageCache().put("updateCellEntityMap",
                    SerializationUtils.toJsonString(Collections.singletonMap(summary.getString("id"), adjust.toPlainString())));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("cellid", params.get("cellid"));
        data.put("sourceId", params.get("sourceId"));
        data.put("adjustsumamout", ((BigDecimal) getModel().getValue("amount")).add(adjust).toPlainString());
        getView().returnDataToParent(data);
        getView().close();
    }

    private DynamicObject summary() {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        return QueryServiceHelper.queryOne("bdtaxr_rule_fetch_summary", "id, amount, adjustamount", new QFilter[]{
                new QFilter("org", "=", params.get("org")).and("reportitem", "=", params.get("cellid"))
                        .and("skssqq", "=", params.get("skssqq")).and("skssqz", "=", params.get("skssqz"))});
    }
}
