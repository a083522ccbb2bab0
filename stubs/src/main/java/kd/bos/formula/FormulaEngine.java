// Stand-in for the host platform: formula helpers; the variables of an expression are found by commons-jexl3.
package kd.bos.formula;

import org.apache.commons.jexl3.JexlBuilder;

public class FormulaEngine {

    /** The variables an expression reads, dotted paths joined ("a.b"), each once. */
    public static String[] extractVariables(String expression) {
        return new JexlBuilder().create().createScript(expression).getVariables().stream()
                .map(path -> String.join(".", path)).distinct().toArray(String[]::new);
    }
}
