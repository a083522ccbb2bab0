// Stand-in for the tax apps' base module: a template plug-in that gives the rows of dynamic row areas.
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

public abstract class AbstractDynamicListBasePlugin {

    public abstract List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo);

    /** The rows of every dynamic row area the plug-in fills; called for plug-ins flagged @GlobalDynamicRowPluginFlag. */
    public abstract List<DynamicRowModel> globalDynrowQuery(BussinessParamsVo bussinessParamsVo);
}
