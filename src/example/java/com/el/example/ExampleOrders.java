package com.el.example;

import com.el.core.jdbc.datapower.DataPower;

import org.springframework.stereotype.Service;

/**
 * Orders of the example: each principal sees its own.
 */
@Service
public class ExampleOrders {

    @DataPower(filter = "owner_id")
    public String conditionOfOwn(ExampleQuery query) {
        return query.condition();
    }

}
