// Stand-in for the tax apps' base module: opens a form from a view with custom params, its close reported to the plug-in.
package kd.taxc.bdtaxr.common.util.showpage;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

public class PageShowCommon {

    /** Shows formId from the view; the plug-in gets closedCallBack with the form id as action id. */
    public static void showForm(ShowType showType, String formId, IFormView view, Map<String, Object> customParams, AbstractFormPlugin plugin) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(formId);
        param.getOpenStyle().setShowType(showType);
        param.setCustomParams(customParams == null ? new HashMap<>() : new HashMap<>(customParams));
        if (plugin != null) {
            param.setCloseCallBack(new CloseCallBack(plugin, formId));
        }
        view.showForm(param);
    }
}
