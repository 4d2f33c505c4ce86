/*
 * Servlet filter that wraps each response in a JSON envelope. Downstream output is held in memory
 * by GenericResponseWrapper and FilterServletOutputStream. After the chain returns, the filter
 * writes {"success":true,"result":<buffered bytes>,"elapsed":<ms>} to the real stream. If the
 * chain throws, resolveException walks the cause chain to a ReserveOutException, and the filter
 * writes {"success":false,"error":<JSON-encoded message>,"elapsed":<ms>} instead. init must run
 * first to compile the optional excludePatterns regex; URLs matching it pass through unwrapped.
 */
package com.ro.lib.api.filter;

import com.ro.lib.util.JsonUtils;
import com.ro.lib.util.ReserveOutException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

public class JsonResponseFilter implements Filter{
    private static final Log LOG = LogFactory.getLog(JsonResponseFilter.class);
    
    /**
     * Envelope fragments; the body goes between a prefix and ELAPSED_BYTES, giving for example
     * {"success":true,"result":[1,2],"elapsed":15}.
     */
    private static final byte[] PRE_SUCCESS_BYTES = "{\"success\":true,\"result\":".getBytes();
    private static final byte[] PRE_ERROR_BYTES = "{\"success\":false,\"error\":".getBytes();
    private static final byte[] ELAPSED_BYTES = ",\"elapsed\":".getBytes();
    private static final byte[] POST_BYTES = "}".getBytes();

    /**
     * Stays null unless init finds a non-empty init parameter; while null, no URL is excluded.
     */
    private Pattern excludePatterns; 
    
    @Override
    public void doFilter(ServletRequest rawRequest, ServletResponse rawResponse, FilterChain chain) throws IOException, ServletException {
        String url =  ((HttpServletRequest) rawRequest).getRequestURL().toString();
        if (excludePatterns != null && excludePatterns.matcher(url).matches()) {
            chain.doFilter(rawRequest, rawResponse);
            return;
        }
        
        HttpServletResponse response = (HttpServletResponse) rawResponse;
        // Everything the chain writes lands in the wrapper's buffer, so only this filter writes to
        // the real stream taken below.
        GenericResponseWrapper wrapper = new GenericResponseWrapper(response);
        
        final OutputStream out = response.getOutputStream();
        
        long start = System.currentTimeMillis();
        try {
            chain.doFilter(rawRequest, wrapper);
            
            // Elapsed time covers only the downstream chain, not the writing of the envelope.
            long elapsed = System.currentTimeMillis() - start;
            // The buffered bytes are copied into the envelope verbatim, so downstream code must
            // write a single valid JSON value.
            byte[] data = wrapper.getData();
            
            out.write(PRE_SUCCESS_BYTES);
            // A handler that writes nothing produces "result":null rather than an empty slot,
            // which would be invalid JSON.
            out.write((data != null && data.length != 0) ? data : "null".getBytes());
            out.write(ELAPSED_BYTES);
            out.write(Long.toString(elapsed).getBytes());
            out.write(POST_BYTES);
        } catch (Exception e) {
            long elapsed = System.currentTimeMillis() - start;
            ReserveOutException exception = resolveException(e);

            out.write(PRE_ERROR_BYTES);
            // Encoding the message as a JSON string escapes quotes and other special characters in
            // it.
            out.write(JsonUtils.instance.encode(exception.getMessage()).getBytes());
            out.write(ELAPSED_BYTES);
            out.write(Long.toString(elapsed).getBytes());
            out.write(POST_BYTES);
        }finally {
            // Runs on both the success and the error path, and closing the real stream ends the
            // response.
            response.setContentType("application/json;charset=UTF-8");
            out.close();
        }
    }

    @SuppressWarnings("unused")
    private String extraLogInfo(HttpServletRequest httpRequest) {
        StringBuilder builder = new StringBuilder();
        
        Map<String, String[]> params = httpRequest.getParameterMap();
        if (params != null && params.size() > 0) {
            builder.append("\nParams ( ");
            builder.append(JsonUtils.instance.encode(params));
            builder.append(" )");
        }
        
        Enumeration<String> headerNames = httpRequest.getHeaderNames();
        if (headerNames != null) {
            Map<String,String> headers = new HashMap<String, String>();
            while (headerNames.hasMoreElements()) {
                String header = headerNames.nextElement();
                headers.put(header, httpRequest.getHeader(header));
            }
            
            builder.append("\nHeaders ( ");
            builder.append(JsonUtils.instance.encode(headers));
            builder.append(" )");
        }
        
        return builder.toString();
    }
    
    @Override
    public void destroy() {
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // The init parameter is read once per filter instance; an absent or empty value leaves
        // excludePatterns null.
        String exclude = config.getInitParameter("excludePatterns");
        if (!StringUtils.isEmpty(exclude)) {
            excludePatterns = Pattern.compile(exclude);
        }
    }
    
    /**
     * Checks run in order: the exception itself, then its direct cause, then a BindException cause
     * turned into a message, then an UndeclaredThrowableException unwrapped, then recursion on the
     * cause. Example: a ServletException wrapping a RuntimeException that wraps a
     * ReserveOutException fails the first checks, recurses on the RuntimeException, and returns
     * its ReserveOutException cause.
     */
    private ReserveOutException resolveException(Throwable e) {
        if (e instanceof ReserveOutException) {
            return (ReserveOutException) e;
        }
        if (e.getCause() instanceof ReserveOutException) {
            return (ReserveOutException) e.getCause();
        }
        if (e.getCause() instanceof BindException) {
            return handleException((BindException) e.getCause());
        }
        if (e instanceof UndeclaredThrowableException) {
            return resolveException(((UndeclaredThrowableException) e).getUndeclaredThrowable());
        }
        // Once the chain has no further cause, the fallback is an anonymous ReserveOutException
        // whose message is prefixed with "Unidentified Exception: ".
        if (e.getCause() != null) {
            return resolveException(e.getCause());
        }
        
        //UNKNOWN ERROR
        return new ReserveOutException("Unidentified Exception: " + e.getMessage(), e.getCause()) {
            private static final long serialVersionUID = 1L;
        };
    }
    
    /**
     * Joins all binding errors into one message. Field errors become "field message." and global
     * errors add their bare default message with no separator. Example: errors on name ("may not
     * be null") and age ("must be positive") give "name may not be null.age must be positive."
     */
    public ReserveOutException handleException(BindException ex) {
      StringBuffer buf = new StringBuffer();
      for (ObjectError error : ex.getBindingResult().getAllErrors()) {
          if (error instanceof FieldError) {
            FieldError fieldError = (FieldError) error;
            buf.append(fieldError.getField() + " " + fieldError.getDefaultMessage() + ".");
          }
          else {
            buf.append(error.getDefaultMessage());
          }
      }
      return new ReserveOutException(buf.toString()) {
        private static final long serialVersionUID = -5803285473190633503L;};
    }

    /**
     * Response wrapper that sends body writes into an in-memory buffer, while headers and status
     * still reach the wrapped response. Each getOutputStream call returns a new stream over the
     * same buffer. getWriter creates one auto-flushing PrintWriter on first use, and that
     * PrintWriter uses the platform default charset.
     */
    private class GenericResponseWrapper extends HttpServletResponseWrapper {
        private ByteArrayOutputStream output;
        private PrintWriter writer;

        public GenericResponseWrapper(HttpServletResponse response) {
            super(response);
            output = new ByteArrayOutputStream();
        }

        public byte[] getData() {
            // Auto-flush happens only on println, so text written with print stays in the writer
            // until this flush moves it into the buffer.
            if (writer != null) writer.flush();
            return output.toByteArray();
        }

        public ServletOutputStream getOutputStream() {
            return new FilterServletOutputStream(output);
        }

        public PrintWriter getWriter() {
            if (writer == null) writer = new PrintWriter(getOutputStream(), true);
            return writer;
        }
    }

    /**
     * ServletOutputStream that forwards every write to the in-memory buffer through a
     * DataOutputStream. isReady always returns true because writes to memory never block.
     */
    private class FilterServletOutputStream extends ServletOutputStream {
        private DataOutputStream stream;
        private WriteListener writeListener;

        public FilterServletOutputStream(OutputStream output) {
            stream = new DataOutputStream(output);
        }
        
        @Override
        public void write(int b) throws IOException {
            stream.write(b);
        }

        @Override
        public void write(byte[] b) throws IOException {
            stream.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            stream.write(b, off, len);
        }

        @Override
        public void setWriteListener(WriteListener writeListener) {
            this.writeListener = writeListener;
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
}
