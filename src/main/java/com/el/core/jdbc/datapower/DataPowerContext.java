/*
 * Data-permission context that exposes the DataPower annotation it was created for.
 */
package com.el.core.jdbc.datapower;

/**
 * 数据权限参数上下文
 *
 */
public interface DataPowerContext {

    DataPower getDefinition();

}
