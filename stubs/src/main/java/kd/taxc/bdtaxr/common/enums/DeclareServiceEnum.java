// Stand-in for the tax apps' base module: services of the declaration frame, called by name.
package kd.taxc.bdtaxr.common.enums;

import java.util.Date;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

import org.apache.commons.lang3.StringUtils;

public enum DeclareServiceEnum {

    /**
     * Args model id, template type, org id, period start, period end: the TemplateVo of the first bdtaxr_template record of
     * that type valid over the period (no start or end date: open), its content the template's JSON; null when none.
     */
    GET_BASE_TEMPLATE {
        @Override
        Object invoke(Object... args) {
            Date start = (Date) args[3];
            Date end = (Date) args[4];
            for (DynamicObject template : BusinessDataServiceHelper.load("bdtaxr_template", "", new QFilter[]{new QFilter("templatetype", "=", args[1])})) {
                Date from = template.getDate("startdate");
                Date to = template.getDate("enddate");
                if ((from == null || !from.after(start)) && (to == null || !to.before(end))) {
                    String content = template.getString("content");
                    TemplateVo templateVo = StringUtils.isBlank(content) ? new TemplateVo() : JSON.parseObject(content, TemplateVo.class);
                    templateVo.setTemplateId(template.getLong("id"));
                    return templateVo;
                }
            }
            return null;
        }
    };

    abstract Object invoke(Object... args);

    public static Object getMethod(DeclareServiceEnum service, Object... args) {
        return service.invoke(args);
    }
}
