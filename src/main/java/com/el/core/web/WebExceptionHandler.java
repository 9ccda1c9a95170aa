/*
 * Turns exceptions from Spring MVC controllers into bare HTTP status responses with no body. A
 * NestedServletException is unwrapped first: an IllegalAccessError root cause becomes 403, and any
 * other root cause takes the same path as the catch-all handler, a 500 with an error log.
 * IllegalArgumentException becomes 404 and is logged only at trace level. A data integrity
 * violation becomes 409 and is logged at error level. A multipart failure sets 413 on the raw
 * response. Error-level log lines share one prefix built from the status and the request.
 */
package com.el.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;
import org.springframework.web.util.NestedServletException;

@ControllerAdvice
public class WebExceptionHandler extends ResponseEntityExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(WebExceptionHandler.class);

	@ExceptionHandler(NestedServletException.class)
	public final ResponseEntity handleIllegalAccessError(final NestedServletException nse, final HttpServletRequest req) {
		Throwable err = nse.getRootCause();
		// Only an IllegalAccessError root cause is answered with 403 and is not logged; any other
		// root cause goes on to handleError.
		if (err instanceof IllegalAccessError) return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
		return handleError(err, req);
	}
	
	@ExceptionHandler(IllegalArgumentException.class)
	public final ResponseEntity handleIllegalArgumentException(IllegalArgumentException ex) {
		// Log where the bad argument came from: the cause if there is one, else the exception itself
		Throwable origin = ex.getCause() != null ? ex.getCause() : ex;
		log.trace("[CORE-WAF] Pretend BAD request to NOT FOUND: {} - {}", ex.getMessage(), origin.getStackTrace()[0]);
		// Answers 404 instead of 400, as the trace text says, so a bad argument looks the same as
		// a missing resource.
		return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
	}

	@ExceptionHandler(DataIntegrityViolationException.class)
	public final ResponseEntity handleDataIntegrityViolationException(final DataIntegrityViolationException e,
			final HttpServletRequest request) {
		log.error(buildSimpleErrorMessage(HttpStatus.CONFLICT, request), e);
		return ResponseEntity.status(HttpStatus.CONFLICT).build();
	}
	
	@ExceptionHandler(MultipartException.class)
	public ModelAndView handleMultipartException(HttpServletResponse response, MultipartException ex) {
		log.trace("[CORE-WAF] File upload exception: {}", ex.getMostSpecificCause().getMessage());
		// The status is set on the servlet response itself because this handler returns an empty
		// ModelAndView, not a ResponseEntity.
		response.setStatus(HttpStatus.PAYLOAD_TOO_LARGE.value());
		return new ModelAndView();
	}
	
	@ExceptionHandler
	public final ResponseEntity handleUnexpectedException(final Exception ex, final HttpServletRequest req) {
		return handleError(ex, req);
	}
	
	/**
	 * Shared by the NestedServletException handler and the catch-all handler, so both log the full
	 * throwable and answer 500.
	 */
	private static ResponseEntity handleError(final Throwable ex, final HttpServletRequest req) {
		log.error(buildSimpleErrorMessage(HttpStatus.INTERNAL_SERVER_ERROR, req), ex);
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	}

	/**
	 * The prefix holds the status's string form, then the request details from WebUtil.
	 */
	private static String buildSimpleErrorMessage(HttpStatus status, final HttpServletRequest req) {
		return String.format("[CORE-E%s] %s", status, WebUtil.toLoggingInfo(req));
	}

}
