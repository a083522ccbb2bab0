// Stand-in for the tax apps' base module: a template plug-in that computes one cell's value; context holds the report's cells.
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

public abstract class AbstractCodeGetValueBasePlugin {

    protected Context context;

    /** The value of the cell param "cellKey". */
    public abstract String query(Map<String, Object> param);

    public abstract String queryByFormulaVo(Map<String, Object> param, FormulaVo formulaVo);

    public void setContext(Context context) {
        this.context = context;
    }

    /** The report the value is computed for: its cell values by cell key. */
    public static class Context {

        private final Map<String, Object> param;

        public Context(Map<String, Object> param) {
            this.param = param;
        }

        public Map<String, Object> getParam() {
            return param;
        }
    }
}
