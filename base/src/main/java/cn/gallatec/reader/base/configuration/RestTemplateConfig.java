/*
 * Registers one default-constructed Spring RestTemplate as a bean so other components can inject a
 * shared HTTP client.
 */
package cn.gallatec.reader.base.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
