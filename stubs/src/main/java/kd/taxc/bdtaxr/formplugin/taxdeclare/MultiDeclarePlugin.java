// Stand-in for the tax apps' base module: plug-in of a report's sheet view (holds "showData"), the view the extension services are handed.
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;

import kd.bos.form.AbstractFormView;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.TemplateEngine;
import kd.taxc.bdtaxr.business.constant.CheckFailTypeEnum;
import kd.taxc.bdtaxr.business.domain.CheckResultDto;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.buttoncalculate.service.ButtonCalculateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service.DeclareDynamicRowCalculateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.DeclareReportCalculateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportentityfields.service.DeclareReportEntityService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttemplate.service.DeclareReportTemplateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;
import kd.taxc.bdtaxr.common.declare.initparam.InitParams;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

/**
 * The sheet of a report. Cell keys: "row#col" for fixed cells, "dim#rowNo#col" for the rows of a dynamic row area
 * "dim#1". Shown (show): the entity fields, the template of the type and period with one row per dynamic row held
 * (its first row the pattern) as the template service parses it, the tree and the hidden rows and columns. The
 * user's edits, added and deleted rows and buttons go through the registered services and their results are
 * applied (changed cells, then deleted rows, then added rows).
 */
public class MultiDeclarePlugin extends AbstractFormPlugin {

    private static final String BUTTON_CALCULATE = "buttoncalculate";

    private TemplateVo template;
    private Map<String, Object> tree;
    private Map<String, EntityField> entityFields;
    private Map<String, List<Integer>> hiddenRows;
    private List<String> hiddenCols;
    private MultiDeclarePlugin button;

    /** The sheet of a report view. */
    public static MultiDeclarePlugin of(IFormView reportView) {
        for (AbstractFormPlugin plugin : ((AbstractFormView) reportView).plugins()) {
            if (plugin instanceof AbstractDeclareReportMultiPlugin) {
                return ((AbstractDeclareReportMultiPlugin) plugin).getSheet();
            }
        }
        return null;
    }

    private AbstractDeclareReportMultiPlugin report() {
        for (AbstractFormPlugin plugin : ((AbstractFormView) getView().getParentView()).plugins()) {
            if (plugin instanceof AbstractDeclareReportMultiPlugin) {
                return (AbstractDeclareReportMultiPlugin) plugin;
            }
        }
        throw new IllegalStateException("a sheet opens in a report view");
    }

    public Map<String, String> data() {
        return report().getShowData();
    }

    public TemplateVo template() {
        return template;
    }

    public Map<String, Object> tree() {
        return tree;
    }

    public Map<String, EntityField> entityFields() {
        return entityFields;
    }

    public Map<String, List<Integer>> hiddenRows() {
        return hiddenRows;
    }

    public List<String> hiddenCols() {
        return hiddenCols;
    }

    /**
     * Shows the current values: the formulas of the template's cells evaluated (over the values and the registered
     * InitParams), entity fields, template, tree, hidden rows and columns.
     */
    public void show() {
        Map<String, String> showData = data();
        DeclareRequestModel requestModel = report().newRequestModel();
        template = (TemplateVo) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_BASE_TEMPLATE, requestModel.getModelId(),
                requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()), report().getModel().getValue("skssqq"),
                report().getModel().getValue("skssqz"));
        if (template != null) {
            template = withDataRows(template, showData);
            InitParams initParams = report().createService(InitParams.class);
            TemplateEngine.evaluate(template, showData, initParams == null ? new HashMap<>() : initParams.buildBizParam(requestModel));
            report().setShowData(showData);
        }
        DeclareResponseModel responseModel = response(showData);
        List<DynamicRowModel> dynRows = dynamicRows(showData);
        DeclareReportEntityService entityService = report().createService(DeclareReportEntityService.class);
        entityFields = entityService == null ? new HashMap<>() : entityService.getBusinessEntityFields(requestModel, dynRows);
        DeclareReportTemplateService templateService = report().createService(DeclareReportTemplateService.class);
        if (template != null) {
            if (templateService != null) {
                template = templateService.parseTemplateByCurrentData(template, requestModel, responseModel, entityFields, showData);
            }
        }
        DeclareReportTreeService treeService = report().createService(DeclareReportTreeService.class);
        tree = treeService == null ? null : treeService.loadTreeByCurrentData(requestModel, responseModel, null, null, showData);
        DeclareReportHideService hideService = report().createService(DeclareReportHideService.class);
        hiddenRows = hideService == null ? null : hideService.hideRowByRowNum(requestModel);
        hiddenCols = hideService == null ? null : hideService.hideCol(requestModel);
    }

    /** After a refetch: the values typed by the entity service and passed through afterCalculate, then shown. */
    void calculate(DeclareRequestModel requestModel, Map<String, String> values) {
        DeclareResponseModel responseModel = response(values);
        List<DynamicRowModel> dynRows = dynamicRows(values);
        DeclareReportEntityService entityService = report().createService(DeclareReportEntityService.class);
        Map<String, EntityField> typeMap = entityService == null ? new HashMap<>() : entityService.getBusinessEntityFields(requestModel, dynRows);
        DeclareReportCalculateService calculateService = report().createService(DeclareReportCalculateService.class);
        if (calculateService != null) {
            responseModel = calculateService.afterCalculate(requestModel, responseModel, dynRows, typeMap);
        }
        Map<String, String> showData = new HashMap<>();
        responseModel.getData().forEach((k, v) -> showData.put(k, v == null ? null : v.toString()));
        report().setShowData(showData);
        show();
    }

    /** The user enters a value into a cell. */
    public void edit(String cellKey, String value) {
        Map<String, String> change = new HashMap<>();
        change.put(cellKey, value);
        DeclareDynamicRowCalculateService service = report().createService(DeclareDynamicRowCalculateService.class);
        DeclareDynamicRowCalculateServiceResult result = service == null ? null
                : service.dynamicRowCalculate(change, report().newRequestModel(), response(data()), this);
        Map<String, String> showData = data();
        showData.putAll(change);
        report().setShowData(showData);
        apply(result);
    }

    /** The user adds a row to the dynamic row area "dim#1": empty cells of its columns, as the next row number. */
    public void addRow(String dynRowNo) {
        String dim = dynRowNo.split("#")[0];
        Map<String, String> showData = data();
        int rowNo = putRow(showData, dim, maxRowNo(showData, dim) + 1, new HashMap<>());
        report().setShowData(showData);
        DeclareDynamicRowCalculateService service = report().createService(DeclareDynamicRowCalculateService.class);
        apply(service == null ? null : service.dynamicRowCalculateAfterAddRow(dim + "#" + rowNo, report().newRequestModel(), response(showData), this));
    }

    /** The user deletes a row of a dynamic row area; the service sees the row's cells before they go. */
    public void deleteRow(String dynRowNo, int rowNo) {
        String dim = dynRowNo.split("#")[0];
        Map<String, String> showData = data();
        ArrayList<Map<String, String>> delCells = new ArrayList<>();
        for (Map.Entry<String, String> cell : new TreeMap<>(showData).entrySet()) {
            if (cell.getKey().startsWith(dim + "#" + rowNo + "#")) {
                Map<String, String> delCell = new HashMap<>();
                delCell.put("cellKey", cell.getKey());
                delCell.put("value", cell.getValue());
                delCells.add(delCell);
            }
        }
        DeclareDynamicRowCalculateService service = report().createService(DeclareDynamicRowCalculateService.class);
        DeclareDynamicRowCalculateServiceResult result = service == null ? null
                : service.dynamicRowCalculateAfterDelRow(delCells, report().newRequestModel(), response(showData), this);
        showData.keySet().removeIf(k -> k.startsWith(dim + "#" + rowNo + "#"));
        report().setShowData(showData);
        apply(result);
    }

    /**
     * The user clicks a sheet button with the rows checked: the service is handed the button's own view, a child of
     * this one, with "CUSTOMARGS" in its page cache; the service's check (an alert, or a confirm whose Yes goes on),
     * then its changed cells.
     */
    public void clickButton(String buttonKey, String... checkedRows) {
        Map<String, Object> args = new HashMap<>();
        args.put("buttonKey", buttonKey);
        args.put("checkedList", checkedRows);
        FormShowParameter param = new FormShowParameter();
        param.setFormId(getView().getEntityId());
        param.getOpenStyle().setShowType(ShowType.InContainer);
        getView().showForm(param);
        button = (MultiDeclarePlugin) ((AbstractFormView) getView()).lastShown().plugins().get(0);
        button.getPageCache().put("CUSTOMARGS", JSON.toJSONString(args));
        ButtonCalculateService service = report().createService(ButtonCalculateService.class);
        CheckResultDto check = service.checkButtonCalculate(report().newRequestModel(), response(data()), button);
        if (check.isSuccess()) {
            buttonCalculate(service);
        } else if (check.getFailType() == CheckFailTypeEnum.SHOW_CONFIRM && !check.isInterrupt()) {
            getView().showConfirm(check.getMessage(), MessageBoxOptions.YesNo, new ConfirmCallBackListener(BUTTON_CALCULATE, this));
        } else {
            getView().showErrorNotification(check.getMessage());
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        if (BUTTON_CALCULATE.equals(e.getCallBackId()) && e.getResult() == MessageBoxResult.Yes) {
            buttonCalculate(report().createService(ButtonCalculateService.class));
        }
    }

    private void buttonCalculate(ButtonCalculateService service) {
        Map<String, String> showData = data();
        showData.putAll(service.buttonCalculate(report().newRequestModel(), response(showData), button));
        report().setShowData(showData);
        show();
    }

    private void apply(DeclareDynamicRowCalculateServiceResult result) {
        if (result != null) {
            Map<String, String> showData = data();
            showData.putAll(result.getChangeCells());
            result.getDynRowCellListForDel().forEach((no, rows) -> rows.forEach(
                    rowNo -> showData.keySet().removeIf(k -> k.startsWith(no.split("#")[0] + "#" + rowNo + "#"))));
            result.getDynRowForAdd().forEach((no, rows) -> rows.forEach(row -> {
                String dim = no.split("#")[0];
                Set<Integer> rowNos = new LinkedHashSet<>();
                row.keySet().forEach(k -> rowNos.add(Integer.parseInt(k.split("#")[1])));
                if (rowNos.isEmpty()) {
                    rowNos.add(maxRowNo(showData, dim) + 1);
                }
                rowNos.forEach(rowNo -> putRow(showData, dim, rowNo, row));
            }));
            report().setShowData(showData);
        }
        show();
    }

    /** Puts the row: the given cells of that row number, the other columns of the area empty; returns the row number. */
    private int putRow(Map<String, String> showData, String dim, int rowNo, Map<String, String> cells) {
        for (String col : columns(showData, dim)) {
            showData.putIfAbsent(dim + "#" + rowNo + "#" + col, "");
        }
        cells.forEach((k, v) -> {
            if (k.startsWith(dim + "#" + rowNo + "#")) {
                showData.put(k, v);
            }
        });
        return rowNo;
    }

    /** The columns of a dynamic row area: those of its pattern in the template and those of the rows held. */
    private Set<String> columns(Map<String, String> showData, String dim) {
        Set<String> cols = new LinkedHashSet<>();
        if (template != null && template.getDynamicRow().get(dim + "#1") != null) {
            for (List<Cell> row : template.getDynamicRow().get(dim + "#1")) {
                row.forEach(c -> cols.add(c.getCellKey().split("#")[2]));
            }
        }
        showData.keySet().stream().filter(k -> isRowCell(k, dim)).forEach(k -> cols.add(k.split("#")[2]));
        return cols;
    }

    private static int maxRowNo(Map<String, String> showData, String dim) {
        return showData.keySet().stream().filter(k -> isRowCell(k, dim)).mapToInt(k -> Integer.parseInt(k.split("#")[1])).max().orElse(0);
    }

    private static boolean isRowCell(String cellKey, String dim) {
        return cellKey.matches(Pattern.quote(dim) + "#\\d+#[^#]+");
    }

    /** The template with the pattern row of each dynamic row area "dim#1" repeated for each row number the values hold. */
    private static TemplateVo withDataRows(TemplateVo base, Map<String, String> showData) {
        TemplateVo result = JSON.parseObject(JSON.toJSONString(base), TemplateVo.class);
        for (Map.Entry<String, List<List<Cell>>> area : result.getDynamicRow().entrySet()) {
            String dim = area.getKey().split("#")[0];
            List<Cell> pattern = area.getValue().get(0);
            List<List<Cell>> rows = new ArrayList<>();
            for (int rowNo = 1; rowNo <= Math.max(1, maxRowNo(showData, dim)); rowNo++) {
                List<Cell> row = new ArrayList<>();
                for (Cell cell : pattern) {
                    Cell copy = JSON.parseObject(JSON.toJSONString(cell), Cell.class);
                    copy.setCellKey(dim + "#" + rowNo + "#" + cell.getCellKey().split("#")[2]);
                    row.add(copy);
                }
                rows.add(row);
            }
            area.setValue(rows);
        }
        return result;
    }

    private static DeclareResponseModel response(Map<String, String> showData) {
        DeclareResponseModel responseModel = new DeclareResponseModel();
        responseModel.getData().putAll(showData);
        return responseModel;
    }

    /** The rows held per dynamic row area "dim#1". */
    private static List<DynamicRowModel> dynamicRows(Map<String, String> showData) {
        Map<String, Map<Integer, Map<String, String>>> areas = new TreeMap<>();
        showData.forEach((k, v) -> {
            String[] parts = k.split("#");
            if (parts.length == 3 && parts[1].matches("\\d+")) {
                areas.computeIfAbsent(parts[0], d -> new TreeMap<>()).computeIfAbsent(Integer.parseInt(parts[1]), r -> new HashMap<>()).put(k, v);
            }
        });
        List<DynamicRowModel> dynRows = new ArrayList<>();
        areas.forEach((dim, rows) -> {
            DynamicRowModel model = new DynamicRowModel();
            model.setDynRowNo(dim + "#1");
            model.getRowList().addAll(rows.values());
            dynRows.add(model);
        });
        return dynRows;
    }
}
