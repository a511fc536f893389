/*
 * Registers Spring's HttpPutFormContentFilter as a component, so form-encoded PUT bodies are read
 * as request parameters.
 */
package cn.gallatec.reader.common.utils;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.HttpPutFormContentFilter;

@Component
public class PutFilter extends HttpPutFormContentFilter {
}
