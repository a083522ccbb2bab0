// Stand-in for the host platform: the formula editor of a formula dialog; OK returns the typed expression as a formula (JSON).
package kd.bos.standin;

import java.util.EventObject;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormulaEditor extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnok");
    }

    @Override
    public void click(EventObject evt) {
        CRFormula formula = new CRFormula();
        formula.setExpression((String) getModel().getValue("expression"));
        formula.setExprTran(formula.getExpression());
        getView().returnDataToParent(SerializationUtils.toJsonString(formula));
        getView().close();
    }
}
