// Stand-in for the tax apps' base module: a sheet of a template, its rows of cells.
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.util.ArrayList;
import java.util.List;

public class Sheet {

    private List<List<Cell>> rowList = new ArrayList<>();

    public List<List<Cell>> getRowList() {
        return rowList;
    }

    public void setRowList(List<List<Cell>> rowList) {
        this.rowList = rowList;
    }
}
