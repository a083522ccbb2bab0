/*
 * Restricts batch import of member-entity settlement records to updating existing rows matched by
 * id. The plugin defaults the import type to override, locks two radio controls, forces batch mode
 * and narrows the override key choices to the id field. At save time it rejects any import whose
 * type is "new", and otherwise requires "id" among the chosen key fields before handing the rows
 * to the base save. A rejection returns an unsuccessful ApiResult carrying a localized message, so
 * no rows are saved.
 */
package kd.taxc.ictm.opplugin.settle;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;

public class MemberEntitySettleImportPlugin extends BatchImportPlugin {
    /**
     * Field keys allowed as override keys; their order sets the order of the returned combo items.
     */
    private static final ArrayList<String> FIELDS = Lists.newArrayList("id");

    @Override
    public String getDefaultImportType() {
        return "override";
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return Arrays.asList("radiofield", "radiofield2");
    }

    @Override
    protected boolean isForceBatch() {
        return true;
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        List<ComboItem> comboItems = super.getOverrideFieldsConfig();
        // Keeps, for each key in FIELDS, the first base combo item whose value matches it
        // case-insensitively; keys with no match are dropped, so the list can be empty.
        return FIELDS.stream()
                .map(m -> comboItems.stream().filter(comboItem -> m.equalsIgnoreCase(comboItem.getValue()))
                        .findFirst().orElse(null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    protected ApiResult save(List<ImportBillData> datas, ImportLogger importlogs) {
        Map<String, Object> option = ctx.getOption();
        if (!"new".equals(option.get("importtype").toString())) {
            String keyFields = option.get("KeyFields").toString();
            // A substring test on the key-field option text.
            boolean selectFields = keyFields.contains("id");
            if (!selectFields){
                return mockResult(ResManager.loadKDString("“更新已有数据”、“更新已有数据并添加新数据”时，“数据替换规则”的唯一值下拉选项中“内码”为必选项。", "VoucherFieldsCheckPlugin_0", "taxc-tcvvt-formplugin", new Object[0]));
            }
            // Reached only for a non-"new" import type whose key fields include "id".
            return super.save(datas, importlogs);
        }
        // "new" imports always end here, before any data is saved.
        return mockResult(ResManager.loadKDString("无法通过引入新增数据", "MemberEntitySettleImportPlugin_0", "taxc-ictm-opplugin", new Object[0]));
    }

    /**
     * Builds a failed result instead of throwing, so the message is returned as the outcome of the
     * save.
     */
    private ApiResult mockResult(String resultData){
        ApiResult apiResult = new ApiResult();
        apiResult.setMessage(resultData);
        apiResult.setSuccess(false);
        return apiResult;
    }
}
