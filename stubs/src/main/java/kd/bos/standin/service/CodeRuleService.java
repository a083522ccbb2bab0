// Stand-in for the host platform: numbers from a counter per entity (a bos_coderule record); recycled numbers are handed out first.
package kd.bos.standin.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CodeRuleService implements ICodeRuleService {

    /**
     * This stub ignores dataEntity and orgId and numbers each entity from one counter padded to
     * six digits, while the platform's code rule service builds numbers from the coding rule set
     * up for the entity.
     */
    @Override
    public synchronized String readNumber(String entityNumber, DynamicObject dataEntity, String orgId) {
        DynamicObject counter = counter(entityNumber);
        List<String> recycled = recycled(counter);
        String number;
        if (recycled.isEmpty()) {
            counter.set("lastnumber", counter.getInt("lastnumber") + 1);
            number = String.format("%06d", counter.getInt("lastnumber"));
        } else {
            number = recycled.remove(0);
            counter.set("recycled", String.join(",", recycled));
        }
        SaveServiceHelper.save(new DynamicObject[]{counter});
        return number;
    }

    @Override
    public synchronized void recycleNumber(String entityNumber, DynamicObject dataEntity, String orgId, String number) {
        DynamicObject counter = counter(entityNumber);
        List<String> recycled = recycled(counter);
        if (number != null && !number.isEmpty() && !recycled.contains(number)) {
            recycled.add(number);
            recycled.sort(null);
            counter.set("recycled", String.join(",", recycled));
            SaveServiceHelper.save(new DynamicObject[]{counter});
        }
    }

    private static DynamicObject counter(String entityNumber) {
        DynamicObject counter = BusinessDataServiceHelper.loadSingle("bos_coderule", new QFilter[]{new QFilter("entity", "=", entityNumber)});
        if (counter == null) {
            counter = BusinessDataServiceHelper.newDynamicObject("bos_coderule");
            counter.set("entity", entityNumber);
        }
        return counter;
    }

    private static List<String> recycled(DynamicObject counter) {
        String text = counter.getString("recycled");
        return text == null || text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(",")));
    }
}
