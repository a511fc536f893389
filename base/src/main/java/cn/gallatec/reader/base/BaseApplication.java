/*
 * Boots the base service as a Spring Boot application. It imports FrontConfiguration, makes every
 * JPA repository extend ProjectSimpleJpaRepository, turns on scheduled tasks and scans both the
 * base and common packages. The class is also a REST controller, so it can answer a plain health
 * probe.
 */
package cn.gallatec.reader.base;

import cn.gallatec.reader.common.configuration.FrontConfiguration;
import cn.gallatec.reader.common.data.ProjectSimpleJpaRepository;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringBootApplication
@EnableScheduling
@Import({
        FrontConfiguration.class
})
@EnableJpaRepositories(repositoryBaseClass = ProjectSimpleJpaRepository.class)
@ComponentScan(basePackages = {"cn.gallatec.reader.base.*","cn.gallatec.reader.common.*"})
public class BaseApplication {

    public static void main(String[] args) {
        SpringApplication.run(BaseApplication.class, args);
    }
    // Answers any HTTP method on /check with the literal text ok, without touching services or the
    // database.
    @RequestMapping("/check")
    public String check(){
        return "ok";
    }
}
