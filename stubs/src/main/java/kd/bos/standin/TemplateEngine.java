// Stand-in for the tax apps' base module: the template engine's calls of a report's template plug-ins, as the form's metadata registers them.
package kd.bos.standin;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

public final class TemplateEngine {

    private TemplateEngine() {
    }

    /**
     * Fills a report's values of the org and period from the plug-ins of the form's "templatePlugins": each "dynRows"
     * class flagged @GlobalDynamicRowPluginFlag gives rows (extend param "templateId": the template of the type valid
     * then); a model's rows replace that dynamic row's values when the model names this template; a null value is an
     * empty cell and not kept. Then each "cells" cell key gets the value of its plug-in's formula over all values.
     * One fresh plug-in per call.
     */
    public static Map<String, String> fill(String formId, String templateType, Long orgId, Date start, Date end, Map<String, String> values) {
        JSONObject plugins = Metadata.form(formId).json.getJSONObject("templatePlugins");
        if (plugins == null) {
            return values;
        }
        TemplateVo template = (TemplateVo) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_BASE_TEMPLATE, null, templateType,
                String.valueOf(orgId), start, end);
        Long templateId = template == null ? null : template.getTemplateId();
        for (String className : FormMetadata.strings(plugins, "dynRows")) {
            AbstractDynamicListBasePlugin plugin = Plugins.create(className);
            if (!plugin.getClass().isAnnotationPresent(GlobalDynamicRowPluginFlag.class)) {
                continue;
            }
            BussinessParamsVo params = new BussinessParamsVo();
            params.setOrgId(String.valueOf(orgId));
            params.setStartDate(start);
            params.setEndDate(end);
            params.getExtendParams().put("templateId", templateId);
            for (DynamicRowModel model : plugin.globalDynrowQuery(params)) {
                if (templateId == null || !templateId.equals(model.getTemplateId())) {
                    continue;
                }
                String dimension = model.getDynRowNo().split("#")[0] + "#";
                values.keySet().removeIf(key -> key.startsWith(dimension));
                model.getRowList().forEach(values::putAll);
            }
        }
        values.values().removeIf(Objects::isNull);
        JSONObject cells = plugins.getJSONObject("cells");
        for (String cellKey : cells == null ? new JSONObject().keySet() : cells.keySet()) {
            AbstractCodeGetValueBasePlugin plugin = Plugins.create(cells.getString(cellKey));
            plugin.setContext(new AbstractCodeGetValueBasePlugin.Context(new HashMap<>(values)));
            Map<String, Object> param = new HashMap<>();
            param.put("cellKey", cellKey);
            FormulaVo formula = new FormulaVo();
            formula.setFormulaKey(cellKey);
            String value = plugin.queryByFormulaVo(param, formula);
            if (value != null) {
                values.put(cellKey, value);
            }
        }
        return values;
    }
}
