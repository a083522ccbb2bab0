// Stand-in for the tax apps' base module: a declaration template, its sheets and its dynamic rows (by row dimension).
package kd.taxc.bdtaxr.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;

public class TemplateVo {

    private Long templateId;
    private List<Sheet> template = new ArrayList<>();
    private Map<String, List<List<Cell>>> dynamicRow = new HashMap<>();

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public List<Sheet> getTemplate() {
        return template;
    }

    public void setTemplate(List<Sheet> template) {
        this.template = template;
    }

    public Map<String, List<List<Cell>>> getDynamicRow() {
        return dynamicRow;
    }

    public void setDynamicRow(Map<String, List<List<Cell>>> dynamicRow) {
        this.dynamicRow = dynamicRow;
    }
}
