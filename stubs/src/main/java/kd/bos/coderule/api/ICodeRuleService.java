// Stand-in for the host platform: the code-rule service that hands out and takes back bill numbers.
package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;

public interface ICodeRuleService {

    String readNumber(String entityNumber, DynamicObject dataEntity, String orgId);

    void recycleNumber(String entityNumber, DynamicObject dataEntity, String orgId, String number);
}
