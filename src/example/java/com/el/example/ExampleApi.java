package com.el.example;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The example's guarded paths, which answer with their own URI.
 */
@RestController
public class ExampleApi {

    @RequestMapping("/api/**")
    public String api(HttpServletRequest request) {
        return request.getRequestURI();
    }

}
