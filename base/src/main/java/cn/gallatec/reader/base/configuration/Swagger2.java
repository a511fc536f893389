/*
 * Publishes two Swagger 2 documentation groups for the controllers. The first lists every
 * controller class marked with CommonApi, whatever its package. The second lists everything under
 * the cms controller package. A controller that is both annotated and in that package shows up in
 * both groups.
 */
package cn.gallatec.reader.base.configuration;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@EnableSwagger2
@ComponentScan("cn.gallatec.reader.base.controller")
public class Swagger2 {

    @Bean
    public Docket apiDocket() {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName("基础接口")
                .pathMapping("/")
                .select()
                .paths(PathSelectors.any())
                .apis(RequestHandlerSelectors.withClassAnnotation(CommonApi.class))
                .build()
                .apiInfo(apiInfo());
    }

    @Bean
    public Docket packageMgmtApi() {
        return new Docket(DocumentationType.SWAGGER_2)
                .groupName("管理接口")
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.basePackage("cn.gallatec.reader.base.controller.cms"))
                .paths(PathSelectors.any())
                .build();
    }

    /**
     * Shared title, description, contact and version used by both documentation groups.
     */
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title("朗读配音")
                .description("朗读配音接口文档")
                .contact(new Contact("developer", "127.0.0.1:8051", "dev@reader.example"))
                .version("1.0.0")
                .build();
    }
}
