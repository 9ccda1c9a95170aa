package com.el.example;

import com.el.core.jdbc.datapower.DataPowerAware;

import java.util.Map;

import lombok.Data;

/**
 * A query whose condition comes from its data power context.
 */
@Data
public class ExampleQuery implements DataPowerAware<ExampleDataPower.Context> {

    private ExampleDataPower.Context dpc;

    public String condition() {
        return dpc.conditionsOf(Map.of()).orElse(dpc.defaultFilterCondition());
    }

}
