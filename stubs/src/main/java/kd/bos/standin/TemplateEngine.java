// Stand-in for the tax apps' base module: the template engine's calls of a report's template plug-ins, as the form's metadata registers them, and its cell formulas.
package kd.bos.standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

public final class TemplateEngine {

    private static final JexlEngine FORMULAS = new JexlBuilder().strict(false).silent(false)
            .namespaces(Collections.singletonMap("date", LocalDate.class)).permissions(JexlPermissions.RESTRICTED.compose("java.time.*")).create();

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

    /**
     * Puts into the values what the formulas of the template's cells give, in the template's order. A formula is a
     * commons-jexl3 script; its variables are the columns of its own row for a cell of a dynamic row, else the values
     * and the params by key; the namespace "date" is java.time.LocalDate. A dynamic row the values do not hold has no
     * formulas to evaluate.
     */
    public static void evaluate(TemplateVo template, Map<String, String> values, Map<String, String> params) {
        List<Cell> cells = new ArrayList<>();
        template.getTemplate().forEach(sheet -> sheet.getRowList().forEach(cells::addAll));
        template.getDynamicRow().values().forEach(rows -> rows.forEach(cells::addAll));
        for (Cell cell : cells) {
            if (cell.getFormula() == null) {
                continue;
            }
            String[] key = cell.getCellKey().split("#");
            String row = key.length == 3 ? key[0] + "#" + key[1] + "#" : "";
            if (!row.isEmpty() && values.keySet().stream().noneMatch(k -> k.startsWith(row))) {
                continue;
            }
            Object value = FORMULAS.createScript(cell.getFormula()).execute(new MapContext() {
                @Override
                public Object get(String name) {
                    return values.getOrDefault(row + name, values.getOrDefault(name, params.get(name)));
                }
            });
            values.put(cell.getCellKey(), value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
        }
    }
}
