/*
 * Builds list-selection (F7) show parameters from the platform's list-form factory, with an
 * optional caption, the custom parameter onlyvisible set to true, and the form id replaced by
 * bos_listf7.
 */
package kd.taxc.ictm.common.helper;

import kd.bos.form.ShowFormHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.util.StringUtils;

/**
 * 列表F7展示参数帮助类
 */
public class ShowListFormHelper {
    private static final String BOS_LIST = "bos_listf7";
    private static final String ONLYVISIBLE = "onlyvisible";

    /**
     * 创建列表F7的展示参数
     * 在ShowFormHelper.createShowListForm基础上设置自定义参数onlyvisible为true，并使用bos_listf7表单
     *
     * @param formId          表单标识
     * @param caption         标题
     * @param isMultiSelect   是否启动多选
     * @return listShowParameter
     */
    public static ListShowParameter createBillListForm(String formId, String caption, boolean isMultiSelect) {
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(formId, isMultiSelect);
        // A null or empty caption leaves the caption from createShowListForm unchanged.
        if (StringUtils.isNotEmpty(caption)) {
            listShowParameter.setCaption(caption);
        }
        listShowParameter.setCustomParam(ONLYVISIBLE, Boolean.TRUE);
        // The form id is set after the parameter is created, so bos_listf7 replaces whatever form
        // id createShowListForm assigned, while formId still selects which bill's list is built.
        listShowParameter.setFormId(BOS_LIST);
        return listShowParameter;
    }
}
