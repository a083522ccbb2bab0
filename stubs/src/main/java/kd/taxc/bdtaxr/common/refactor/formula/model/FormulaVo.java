// Stand-in for the tax apps' base module: a cell formula, named by its key "rowDim#colDim".
package kd.taxc.bdtaxr.common.refactor.formula.model;

public class FormulaVo {

    private String formulaKey;

    public String getFormulaKey() {
        return formulaKey;
    }

    public void setFormulaKey(String formulaKey) {
        this.formulaKey = formulaKey;
    }
}
