package kd.taxc.ictm.common.enums.business.button;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.ictm.common.enums.ButtonEnum;

/**
 * Implementations key cell values as rowDimension + "#" + colDimension, both in the incoming
 * dataMap and in the returned map of changed cells.
 */
public interface ButtonClickHandle {
    /**
     * 根据行号集合获取要处理的rowdimension集合
     *
     * @param buttonEnum
     * @param rowIndexes
     * @return
     */
    List<String> getRowDimensions(ButtonEnum buttonEnum, List<String> rowIndexes);

    /**
     * 校验按钮点击时的数据
     *
     * @param buttonEnum
     * @param handleDataRowDimensions
     * @param dataMap
     * @return 校验通过时为null；否则value为tip信息
     */
    Map.Entry<Boolean, String> verifyButtonClick(ButtonEnum buttonEnum, List<String> handleDataRowDimensions, Map<String, String> dataMap);

    /***
     * 点击按按钮时改变的数据
     *
     * @param requestModel
     * @param buttonEnum
     * @param handleDataRowDimensions
     * @param dataMap
     * @return
     */
    Map<String, String> buttonClickChangeData(DeclareRequestModel requestModel, ButtonEnum buttonEnum, List<String> handleDataRowDimensions, Map<String, String> dataMap);
}
