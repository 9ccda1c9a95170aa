/*
 * Drives a throwaway controller through MockMvc to check which HTTP status the web exception
 * handler gives each exception type. A nested servlet exception is judged by its cause: an
 * IllegalAccessError cause gives 403, while an IllegalStateException cause gives 500. Also checks
 * that OpResult renders an op enum as a JSON object of codes to messages.
 */
package com.el.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.el.core.auth.AuthOp;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.util.NestedServletException;

class WebRulesTest {

    @RestController
    static class Thrower {

        /**
         * The path segment picks the exception; any unknown segment, such as "other", falls to the
         * default IllegalStateException.
         */
        @GetMapping("/throw/{kind}")
        void raise(@PathVariable String kind) throws Exception {
            switch (kind) {
                case "argument": throw new IllegalArgumentException("bad");
                case "integrity": throw new DataIntegrityViolationException("duplicate");
                case "multipart": throw new MultipartException("too large");
                case "access": throw new NestedServletException("nested", new IllegalAccessError("denied"));
                case "nested": throw new NestedServletException("nested", new IllegalStateException("broken"));
                default: throw new IllegalStateException("broken");
            }
        }

    }

    @Test
    void exceptionsAnswerTheirStatuses() throws Exception {
        // Standalone setup loads only this controller and the advice, so no application context or
        // security filters take part.
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new Thrower()).setControllerAdvice(new WebExceptionHandler()).build();
        // Each entry pairs a path segment with the status the handler must return. "nested" and
        // "other" both expect 500.
        Map<String, Integer> statuses = Map.of("argument", 404, "integrity", 409, "multipart", 413,
                "access", 403, "nested", 500, "other", 500);
        for (Map.Entry<String, Integer> expected : statuses.entrySet()) {
            mvc.perform(get("/throw/" + expected.getKey())).andExpect(status().is(expected.getValue()));
        }
    }

    @Test
    void resultCodesAsJsonMap() throws Exception {
        // The JSON is read back into a Map so the check does not depend on key order. Each AuthOp
        // constant name maps to its message.
        Map<?, ?> codes = new ObjectMapper().readValue(OpResult.toJsonCodeMap(AuthOp.values()), Map.class);
        assertEquals(Map.of("NG_CAPTCHA", "验证码错误", "NG_PRINCIPAL", "用户不存在",
                "NG_CREDENTIAL", "密码错误", "NG_ACCOUNT", "账户认证失败"), codes);
        // An empty array of ops still yields a valid, empty JSON object.
        assertEquals("{}", OpResult.toJsonCodeMap(new AuthOp[0]));
    }

}
