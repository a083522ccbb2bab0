// Stand-in for the tax apps' base module: what a cell change does to a report: rows to add and delete (by "dim#1"), cells to change.
package kd.taxc.bdtaxr.common.declare.model.result;

import java.util.List;
import java.util.Map;

public class DeclareDynamicRowCalculateServiceResult {

    private final Map<String, List<Map<String, String>>> dynRowForAdd;
    private final Map<String, List<Integer>> dynRowCellListForDel;
    private final Map<String, String> changeCells;

    public DeclareDynamicRowCalculateServiceResult(Map<String, List<Map<String, String>>> dynRowForAdd, Map<String, List<Integer>> dynRowCellListForDel,
            Map<String, String> changeCells) {
        this.dynRowForAdd = dynRowForAdd;
        this.dynRowCellListForDel = dynRowCellListForDel;
        this.changeCells = changeCells;
    }

    public Map<String, List<Map<String, String>>> getDynRowForAdd() {
        return dynRowForAdd;
    }

    public Map<String, List<Integer>> getDynRowCellListForDel() {
        return dynRowCellListForDel;
    }

    public Map<String, String> getChangeCells() {
        return changeCells;
    }
}
