/*
 * Builds the context for a DataPower annotation; the aspect calls it once for each annotated call.
 */
package com.el.core.jdbc.datapower;

/**
 * 数据权限参数上下文提供器
 *
 */
public interface DataPowerContextProvider {

    DataPowerContext getDataPowerContext(DataPower definition);

}
