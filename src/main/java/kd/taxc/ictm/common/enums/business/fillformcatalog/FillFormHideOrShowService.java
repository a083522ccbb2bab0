/*
 * Defines the hook pair a fill-in form runs when it is hidden or shown. The shared default method
 * keeps the previously displayed cell values in one JSON entry of the parent view's page cache.
 * That entry is a map from form number to a cell-key-to-value map. Implementations call
 * putOriginalValueCache from hideForm so the values are stored across hide and show cycles.
 */
package kd.taxc.ictm.common.enums.business.fillformcatalog;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.AbstractFormView;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.common.constant.CommonConstant;
import kd.taxc.ictm.common.dto.IctmDeclareDynamicRowCalculateServiceResultDto;

/**
 * 填报表显示或隐藏专用处理类
 *
 */
public interface FillFormHideOrShowService {
    /**
     * 隐藏报表后处理
     */
    void hideForm(IctmDeclareDynamicRowCalculateServiceResultDto result, MultiDeclarePlugin plugin, Map<String, String> showData, String formNumber);

    /**
     * 显示报表前处理
     */
    void showForm(IctmDeclareDynamicRowCalculateServiceResultDto result, MultiDeclarePlugin plugin, DeclareRequestModel requestModel, String formNumber);

    /**
     * 将原始值保存到缓存中
     *
     * @param fillFormValue 填报表原始值
     * @param plugin        多类型申报界面插件
     */
    default void putOriginalValueCache(Map<String, Map<String, String>> fillFormValue, MultiDeclarePlugin plugin) {
        // The cache belongs to the parent of the plugin's view, so all forms hosted under the same
        // parent share the one entry.
        AbstractFormView pluginView = (AbstractFormView) plugin.getView().getParentView();
        IPageCache pageCache = pluginView.getPageCache();

        // The first save stores the map as is. Later saves read the stored JSON back, merge, and
        // write the whole map again, so one form's values never erase another's.
        if (pageCache.get(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE) == null) {
            pageCache.put(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE, SerializationUtils.toJsonString(fillFormValue));
        } else {
            Map<String, Map<String, String>> fillFormValueCache = SerializationUtils.fromJsonString(pageCache.get(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE), Map.class);
            // A form number that is already cached is replaced entirely, not merged cell by cell.
            // Only the latest hide of that form is kept.
            fillFormValueCache.putAll(fillFormValue);
            pageCache.put(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE, SerializationUtils.toJsonString(fillFormValueCache));
        }
    }

}
