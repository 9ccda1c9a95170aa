/*
 * Turns operation results into responses without bodies, and describes requests for logs as
 * method, URI and remote address.
 */
package com.el.core.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;

public abstract class WebUtil {

    public static ResponseEntity toResponseEntity() {
        return ResponseEntity.ok().build();
    }

    /**
     * Null means success (200); any other result answers 400 with its code in the header.
     */
    public static ResponseEntity toResponseEntity(OpResult result) {
        // For example, AuthOp.NG_CAPTCHA gives 400 with the header OpResult.HTTP_HEADER_ATTR set
        // to NG_CAPTCHA.
        return result == null
                ? toResponseEntity()
                : ResponseEntity.badRequest().header(OpResult.HTTP_HEADER_ATTR, result.getCode()).build();
    }

    public static String toLoggingInfo(HttpServletRequest request) {
        return request.getMethod() + " " + request.getRequestURI() + " from " + request.getRemoteAddr();
    }

}
