/*
 * Chains import-row validators so that each one checks a DynamicObject and either returns a
 * failure result at once or passes the same data and extra parameters on to its successor. Builder
 * links the validators in the order they are added and returns the first one, so callers invoke
 * doValidate on that head. The chain stops at the first failure, and a row that passes every node
 * gets a success result with an empty message.
 */
package kd.taxc.ictm.opplugin.importdatavalidator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.ictm.common.dto.ValidatorResultDto;

/**
 * 导入-责任链数据校验抽象类
 *
 */
public abstract class AbstractImportDataValidator {

    /**
     * 责任链中下一节点
     */
    protected AbstractImportDataValidator nextValidator;

    /*
     * 设置责任链中下一节点
     */
    public void setNextValidator(AbstractImportDataValidator nextValidator) {
        this.nextValidator = nextValidator;
    }

    /*
     * 校验方法
     */
    public abstract ValidatorResultDto doValidate(DynamicObject data, Map<String, Object> extendParams);

    /*
     * 执行责任链中下一个节点的校验方法，全部校验通过则返回成功
     */
    protected ValidatorResultDto doNextValidate(DynamicObject data, Map<String, Object> extendParams) {
        // Only the last node has no successor, so reaching this branch means every earlier check
        // passed.
        if(nextValidator != null) {
            return this.nextValidator.doValidate(data, extendParams);
        } else {
            return new ValidatorResultDto(true, "");
        }
    }

    /**
     * 校验规则责任链构造器
     */
    public static class Builder {
        private AbstractImportDataValidator head;
        private AbstractImportDataValidator tail;
        
        public Builder addValidator(AbstractImportDataValidator validator) {
            // The first validator becomes both head and tail; each later one is appended after the
            // current tail, so checks run in insertion order.
            if(this.head == null) {
                this.tail = validator;
                this.head = validator;
                return this;
            }
            this.tail.setNextValidator(validator);
            this.tail = validator;
            return this;
        }
        
        public AbstractImportDataValidator build() {
            return this.head;
        }
    }
}
