/*
 * Implemented by method arguments that receive the data-permission context from the aspect.
 */
package com.el.core.jdbc.datapower;

/**
 * 数据权限消费者
 *
 */
public interface DataPowerAware<T extends DataPowerContext> {

    T getDpc();

    void setDpc(T dpc);

}
