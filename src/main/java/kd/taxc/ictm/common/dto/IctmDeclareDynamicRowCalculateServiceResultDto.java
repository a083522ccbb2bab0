/*
 * Extends the shared dynamic-row calculation result with two extra containers: rows of cells being
 * deleted and cells whose values change as a cascade.
 */
package kd.taxc.ictm.common.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;

/**
 * @Description 增加删除行结果封装
 * 
 */
public class IctmDeclareDynamicRowCalculateServiceResultDto extends DeclareDynamicRowCalculateServiceResult {

    /**
     * Only passes the add, delete and change maps to the superclass; the two extra containers come
     * from their field initializers, which Java runs right after this super call.
     */
    public IctmDeclareDynamicRowCalculateServiceResultDto(Map<String, List<Map<String, String>>> dynRowForAdd, Map<String, List<Integer>> dynRowCellListForDel, Map<String, String> changeCells) {
        super(dynRowForAdd, dynRowCellListForDel, changeCells);
    }

    // 删除行单元格
    private List<ArrayList<Map<String,String>>> delRowCells = new ArrayList<>(16);
    // 级联变动
    private Map<String, String> cascadeChangeCellValue =  new HashMap<>(16);

    /**
     * Returns the live list, not a copy; callers add entries through it, since no setter exists.
     */
    public List<ArrayList<Map<String,String>>> getDelRowCells() {
        return delRowCells;
    }

    public Map<String, String> getCascadeChangeCellValue() {
        return cascadeChangeCellValue;
    }

}
