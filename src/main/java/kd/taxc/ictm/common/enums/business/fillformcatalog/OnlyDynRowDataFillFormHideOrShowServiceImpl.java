/*
 * Handles hide and show for forms whose content is only dynamic rows: "G107002" maps to the
 * financing-funds row dimension and "G107001" to the incorporating-funds one. On hide, the
 * displayed cells of that dimension are cached. Their rows are then queued for deletion, and each
 * deleted row is identified by its related-party cell. On show, history values for the org and
 * period are loaded, put into the cascade change values, and regrouped by row index into rows to
 * add. Cell keys are assumed to have the form dimension#row#column, and all row operations are
 * registered under dimension#1.
 */
package kd.taxc.ictm.common.enums.business.fillformcatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.AbstractFormView;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.business.declaredetailhis.DeclareDetailHisBusiness;
import kd.taxc.ictm.common.dto.IctmDeclareDynamicRowCalculateServiceResultDto;
import kd.taxc.ictm.common.enums.DeclareReportDynRowEnum;
import kd.taxc.ictm.common.util.DateUtils;

public class OnlyDynRowDataFillFormHideOrShowServiceImpl implements FillFormHideOrShowService {

    /**
     * Static map, refilled with the same two entries by each constructor call. Forms not in it are
     * ignored by both hooks.
     */
    private static final Map<String, DeclareReportDynRowEnum> FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP = new HashMap<>(2);


    public OnlyDynRowDataFillFormHideOrShowServiceImpl() {
        FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP.put("G107002", DeclareReportDynRowEnum.FINANCING_FUNDS_DYN_ROW);
        FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP.put("G107001", DeclareReportDynRowEnum.INCORPORATING_FUNDS_DYN_ROW);
    }

    @Override
    public void hideForm(IctmDeclareDynamicRowCalculateServiceResultDto result, MultiDeclarePlugin plugin, Map<String, String> showData, String formNumber) {
        if (!FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP.containsKey(formNumber)) {
            return;
        }
        DeclareReportDynRowEnum dynRowEnum = FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP.get(formNumber);
        String dynRowDimension = dynRowEnum.getDynRowDimension();
        // Only three-part keys whose first part is this form's dimension are kept. For example,
        // "dim#3#col" is kept and "other#3#col" is dropped.
        Map<String, String> originalData = showData.entrySet().stream().filter(p ->
                p.getKey().split("#").length == 3 && p.getKey().split("#")[0].equals(dynRowDimension))
                .collect(Collectors.toMap(k -> k.getKey(), v -> v.getValue()));
        Map<String, Map<String, String>> formOriginalData = new HashMap<>(1);
        formOriginalData.put(formNumber, originalData);
        // 数据保存到缓存中以便切回时直接展示
        putOriginalValueCache(formOriginalData, plugin);
        // 行次号
        List<Integer> delRowIndexes = originalData.keySet().stream().map(p -> Integer.parseInt(p.split("#")[1])).distinct().collect(Collectors.toList());
        // 先删掉列表后续的行索引
        result.getDynRowCellListForDel().put(dynRowDimension + "#1", delRowIndexes);
        // 删除的行数据，只需提供某些关键列即可，这里只需提供相关主体所在的列数据
        for (Integer delRowIndex : delRowIndexes) {
            ArrayList<Map<String, String>> delRow = new ArrayList<>(1);
            Map<String, String> delRowCell = new HashMap<>(1);
            // Every row must contain a cell whose key ends with the related-party column
            // dimension; otherwise get() throws NoSuchElementException.
            String cellKey = originalData.keySet().stream().filter(p -> p.split("#")[1].equals(delRowIndex.toString())
                            && p.endsWith(dynRowEnum.getRelatedPartyColDimension()))
                    .findFirst().get();
            delRowCell.put("cellKey", cellKey);
            delRow.add(delRowCell);
            result.getDelRowCells().add(delRow);
        }
    }

    @Override
    public void showForm(IctmDeclareDynamicRowCalculateServiceResultDto result, MultiDeclarePlugin plugin, DeclareRequestModel requestModel, String formNumber) {
        if (!FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP.containsKey(formNumber)) {
            return;
        }
        AbstractFormView parentView = (AbstractFormView) plugin.getView().getParentView();
        Map<String, String> cellHisValue = DeclareDetailHisBusiness.getDeclareDetailHis(requestModel.getOrgId(),
                DateUtils.stringToDate(requestModel.getSkssqq()), DateUtils.stringToDate(requestModel.getSkssqz()), formNumber, parentView.getPageCache());

        // The whole history map goes into the cascade change values, and the same keys are also
        // regrouped below into rows.
        result.getCascadeChangeCellValue().putAll(cellHisValue);

        // Rows are added in ascending numeric order. For example, keys in rows 10, 2 and 2 give
        // the order 2, 10.
        List<Integer> rowIndexes = cellHisValue.keySet().stream().map(p -> Integer.parseInt(p.split("#")[1])).distinct().sorted().collect(Collectors.toList());


        String dynRowNo = FORM_NUMBER_AND_DYN_ROW_DIMENSION_MAP.get(formNumber).getDynRowDimension() + "#1";
        // Rows already queued under this key by other code are kept, and these history rows are
        // appended after them.
        List<Map<String, String>> addRows = result.getDynRowForAdd().get(dynRowNo);
        if (addRows == null) {
            addRows = new ArrayList<>(rowIndexes.size());
            result.getDynRowForAdd().put(dynRowNo, addRows);
        }
        for (Integer rowIndex : rowIndexes) {
            // Each added row holds only the history cells whose middle key part equals that row
            // number, with keys and values unchanged.
            Map<String, String> addRow = cellHisValue.entrySet().stream().filter(p -> p.getKey().split("#")[1].equals(rowIndex.toString()))
                    .collect(Collectors.toMap(k -> k.getKey(), v -> v.getValue()));
            addRows.add(addRow);
        }
    }

}
