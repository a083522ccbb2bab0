/*
 * Base for forms with a fixed cell grid, used when a fill-in form is hidden or shown. hideForm
 * resets every cell listed by the subclass's getCellDefaultValue to its default in the result. It
 * also saves what was displayed for those cells into the parent view's page cache under the form
 * number. showForm loads saved history values for the request's org and tax period and puts them
 * into the result's changed cells. Subclasses only supply the default cell map, keyed as row and
 * column dimension joined by "#".
 */
package kd.taxc.ictm.common.enums.business.fillformcatalog;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.form.AbstractFormView;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.business.declaredetailhis.DeclareDetailHisBusiness;
import kd.taxc.ictm.common.dto.IctmDeclareDynamicRowCalculateServiceResultDto;
import kd.taxc.ictm.common.util.DateUtils;

import org.apache.commons.collections4.MapUtils;

public abstract class AbstractFixCellFillFormHideOrShowServiceImpl implements FillFormHideOrShowService {

    @Override
    public void hideForm(IctmDeclareDynamicRowCalculateServiceResultDto result, MultiDeclarePlugin plugin, Map<String, String> showData, String formNumber) {
        Map<String, String> cellDefaultValue = getCellDefaultValue(formNumber);
        // A null or empty default map means the form has no fixed cells to reset, so neither the
        // result nor the cache is touched.
        if (MapUtils.isEmpty(cellDefaultValue)) {
            return;
        }
        // 初始化单元格数据, 原始值保存到缓存中
        result.getChangeCells().putAll(cellDefaultValue);
        Map<String, String> originalCellValue = new HashMap<>(cellDefaultValue.size());
        // Only the keys in the default map are saved, and a key absent from showData is saved with
        // a null value.
        cellDefaultValue.entrySet().forEach(p -> {
            originalCellValue.put(p.getKey(), showData.get(p.getKey()));
        });
        Map<String, Map<String, String>> originalValueMap = new HashMap<>(16);
        originalValueMap.put(formNumber, originalCellValue);
        putOriginalValueCache(originalValueMap, plugin);
    }


    @Override
    public void showForm(IctmDeclareDynamicRowCalculateServiceResultDto result, MultiDeclarePlugin plugin, DeclareRequestModel requestModel, String formNumber) {
        AbstractFormView parentView = (AbstractFormView) plugin.getView().getParentView();
        // The period start and end come from the request's skssqq and skssqz strings, and the
        // parent view's page cache is passed to the history lookup.
        Map<String, String> cellHisValue = DeclareDetailHisBusiness.getDeclareDetailHis(requestModel.getOrgId(),
                DateUtils.stringToDate(requestModel.getSkssqq()), DateUtils.stringToDate(requestModel.getSkssqz()), formNumber, parentView.getPageCache());

        // With no history the result is left unchanged and the form shows its current values.
        if (MapUtils.isEmpty(cellHisValue)) {
            return;
        }

        // 之前值有值，直接填充
        result.getChangeCells().putAll(cellHisValue);
    }

    /**
     * 获取行次和列次维度
     *
     * @param rowDimension 行次维度
     * @param colDimension 列次维度
     * @return 行次 + "#" + 列次
     */
    protected String getRowColDimension(String rowDimension, String colDimension) {
        // For example, "qyxtzb_jan" and "qyxtzb_syzqyje" give "qyxtzb_jan#qyxtzb_syzqyje".
        StringJoiner joiner = new StringJoiner("#");
        joiner.add(rowDimension).add(colDimension);
        return joiner.toString();
    }

    protected abstract Map<String, String> getCellDefaultValue(String formNumber);

}
