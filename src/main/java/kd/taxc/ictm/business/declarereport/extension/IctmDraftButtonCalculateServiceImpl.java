/*
 * Runs the calculation and the pre-check behind buttons in the declaration form body. Both methods
 * read the same inputs: the button key and checked row list that the page cached as JSON under
 * CUSTOMARGS, and the shown data cached under showData on the parent view. The button key selects
 * a ButtonEnum, whose ButtonClickHandle maps the selected rows to row dimensions. The handler then
 * either changes data or verifies the click.
 */
package kd.taxc.ictm.business.declarereport.extension;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.AbstractFormView;
import kd.taxc.bdtaxr.business.constant.CheckFailTypeEnum;
import kd.taxc.bdtaxr.business.domain.CheckResultDto;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.buttoncalculate.service.ButtonCalculateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.common.enums.ButtonEnum;
import kd.taxc.ictm.common.enums.business.button.ButtonClickHandle;

/**
 * 表体按钮点击计算
 *
 */
public class IctmDraftButtonCalculateServiceImpl implements ButtonCalculateService {
    @Override
    public Map<String, String> buttonCalculate(DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
        AbstractFormView multiDeclareView = (AbstractFormView) plugin.getView();
        // 接收参数
        Map<String, Object> paramMap = SerializationUtils.fromJsonString(multiDeclareView.getPageCache().get("CUSTOMARGS"), Map.class);
        // 按钮标识
        String buttonKey = (String) paramMap.get("buttonKey");
        // 选中行集合
        List<String> selectRows = (List<String>) paramMap.get("checkedList");
        // The checked rows arrive as strings. Parsing to Integer and back to String rejects
        // non-numeric entries with NumberFormatException and normalises the text, so "03" is
        // passed on as "3". checkedList must be present, because the stream is opened on it
        // directly.
        List<Integer> selectRowIndexes = selectRows.stream().map(p -> Integer.parseInt(p)).collect(Collectors.toList());

        // 获取父页面
        AbstractFormView parentView = (AbstractFormView) multiDeclareView.getParentView();
        // 获取页面展示数据
        Map<String, String> showData = SerializationUtils.fromJsonString(parentView.getPageCache().get("showData"), Map.class);
        // 按钮枚举
        ButtonEnum buttonEnum = ButtonEnum.getEnumByButtonKey(buttonKey);
        // 按钮点击处理
        ButtonClickHandle buttonClickHandle = buttonEnum.getButtonClickHandle();
        // 计算
        return buttonClickHandle.buttonClickChangeData(requestModel,
                buttonEnum,
                buttonClickHandle.getRowDimensions(buttonEnum, selectRowIndexes.stream().map(p -> p.toString()).collect(Collectors.toList())),
                showData);
    }

    @Override
    public CheckResultDto checkButtonCalculate(DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
        AbstractFormView multiDeclareView = (AbstractFormView) plugin.getView();
        // 接收参数
        Map<String, Object> paramMap = SerializationUtils.fromJsonString(multiDeclareView.getPageCache().get("CUSTOMARGS"), Map.class);
        // 按钮标识
        String buttonKey = (String) paramMap.get("buttonKey");
        // 选中行集合
        List<String> selectRows = (List<String>) paramMap.get("checkedList");
        // The same parse-and-normalise round trip as in buttonCalculate, so both methods hand the
        // handler identical row dimensions.
        List<Integer> selectRowIndexes = selectRows.stream().map(p -> Integer.parseInt(p)).collect(Collectors.toList());
        // 获取父页面
        AbstractFormView parentView = (AbstractFormView) multiDeclareView.getParentView();
        // 获取页面展示数据
        Map<String, String> showData = SerializationUtils.fromJsonString(parentView.getPageCache().get("showData"), Map.class);
        // 按钮枚举
        ButtonEnum buttonEnum = ButtonEnum.getEnumByButtonKey(buttonKey);
        // 按钮点击处理
        ButtonClickHandle buttonClickHandle = buttonEnum.getButtonClickHandle();
        // The handler's answer decides the check result. Null means the click may proceed;
        // otherwise the key chooses how the message is shown.
        Map.Entry<Boolean, String> entry = buttonClickHandle.verifyButtonClick(
                buttonEnum,
                buttonClickHandle.getRowDimensions(buttonEnum, selectRowIndexes.stream().map(p -> p.toString()).collect(Collectors.toList())),
                showData);
        if (entry == null) {
            // The check passes, with no message and no fail type.
            return new CheckResultDto(true, "", false, null);
        }
        if (entry.getKey()) {
            // A true key asks the user to confirm the handler's message, with the third argument
            // false.
            return new CheckResultDto(false, entry.getValue(), false, CheckFailTypeEnum.SHOW_CONFIRM);
        }
        // A false key shows the message as an alert, with the third argument set to true.
        return new CheckResultDto(false, entry.getValue(), true, CheckFailTypeEnum.SHOW_ALERT);
    }

}
