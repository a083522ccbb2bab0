// Stand-in for the host platform: a shown form as its plug-ins use it (model, controls, messages, child forms, operations).
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IFormView getParentView();

    String getPageId();

    String getEntityId();

    IPageCache getPageCache();

    <T extends FormShowParameter> T getFormShowParameter();

    <T extends Control> T getControl(String key);

    Control getFlexControl(String key, int rowIndex);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showOperationResult(OperationResult result);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> btnNameMaps);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    OperationResult invokeOperation(String operateKey);
}
