// Stand-in for the tax apps' base module: a template cell; a dimension cell holds a value under its cell key, a formula cell computes it.
package kd.taxc.bdtaxr.common.refactor.template.domain;

public class Cell {

    private String cellKey;
    private boolean dimensionCell;
    private Style style = new Style();
    private boolean disabledelrow;
    private String formula;

    public String getCellKey() {
        return cellKey;
    }

    public void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    public boolean isDimensionCell() {
        return dimensionCell;
    }

    public void setDimensionCell(boolean dimensionCell) {
        this.dimensionCell = dimensionCell;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public boolean isDisabledelrow() {
        return disabledelrow;
    }

    /** Whether the row of this cell may not be deleted. */
    public void setDisabledelrow(boolean disabledelrow) {
        this.disabledelrow = disabledelrow;
    }

    /** The formula that computes the cell's value (see TemplateEngine.evaluate), or null. */
    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }
}
