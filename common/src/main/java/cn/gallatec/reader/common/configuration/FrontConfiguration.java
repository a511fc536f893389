/*
 * Sets up Spring MVC for the application: registers the injected AllowOriginInterceptor, swaps
 * JSON conversion over to fastjson, and publishes a Bean Validation validator bean. Spring calls
 * addInterceptors and configureMessageConverters while it builds the MVC infrastructure, which
 * @EnableWebMvc imports. configureMessageConverters edits the list Spring hands in. It leaves that
 * list non-empty, so Spring's built-in default converters are not appended, and the string and
 * fastjson converters added here are the ones used for request and response bodies.
 */
package cn.gallatec.reader.common.configuration;

import cn.gallatec.reader.common.intercepter.AllowOriginInterceptor;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration //1.主要用于标记配置类，兼备Component的效果。
@EnableWebMvc //3.注解作用是引入了WebMvcConfigurationSupport
public class FrontConfiguration implements WebMvcConfigurer {

    private static final Logger logger = LoggerFactory.getLogger(FrontConfiguration.class);
    protected Environment environment;

    /**
     * Injected by Spring, so AllowOriginInterceptor must itself be a bean, or startup fails with
     * an unsatisfied dependency.
     */
    @Autowired
    AllowOriginInterceptor allowOriginIntercepter;

    //4.注册拦截器AllowOriginInterceptor跨域请求控制
    public void addInterceptors(InterceptorRegistry registry) {
        // No path patterns are given, so the interceptor runs for every handler path.
        registry.addInterceptor(allowOriginIntercepter); //需要自定义拦截器的作用：主要用于方法的前调用后调用
    }

    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        // 1.需要先定义一个convert转换消息的对象;
        FastJsonHttpMessageConverter fastConverter = new FastJsonHttpMessageConverter();
        // 2.添加fastjson的配置信息，比如是否要格式化返回的json数据;
        FastJsonConfig fastJsonConfig = new FastJsonConfig();
        // With these features, null lists are written as [] and null strings as "". Null map
        // values are kept rather than dropped, and repeated object references are written out in
        // full instead of as $ref markers.
        fastJsonConfig.setSerializerFeatures(SerializerFeature.QuoteFieldNames,
                SerializerFeature.PrettyFormat,
                SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteNullStringAsEmpty);

        // Removing through the Iterator avoids the ConcurrentModificationException that a remove
        // inside a for-each loop would throw. Only Jackson converters already in the incoming list
        // are affected.
        Iterator<HttpMessageConverter<?>> iterator = converters.iterator();
        while (iterator.hasNext()){
			HttpMessageConverter<?> converter = iterator.next();
			if(converter instanceof MappingJackson2HttpMessageConverter){ 
				//移除自带的Jackson转换器MappingJackson2HttpMessageConverter，改用fastJson
				iterator.remove();  
			}
        }

        // These are the only content types the fastjson converter claims. A response negotiated to
        // any other type is not written by it.
        List<MediaType> mediaTypeList = new ArrayList<>();
        // 3.解决中文乱码问题，相当于在Controller上的@RequestMapping中加了个属性produces = "application/json"
        mediaTypeList.add(MediaType.TEXT_HTML);//解决controller的@ResponseBody返回串时，返回中文乱码问题
        mediaTypeList.add(MediaType.APPLICATION_JSON_UTF8);//解决json返回时中文乱码问题
        mediaTypeList.add(MediaType.APPLICATION_FORM_URLENCODED);
        //4.把规则添加到fastJsonHttpMessageConverter对象里面;
        fastConverter.setDefaultCharset(StandardCharsets.UTF_8); //返回json中文UTF8编码
        fastConverter.setSupportedMediaTypes(mediaTypeList);
        // 5.把fastJsonConfig添加到fastConverter对象里面去;
        fastConverter.setFastJsonConfig(fastJsonConfig);

		// The string converter is added before fastConverter because Spring uses the first
		// converter able to write a value. String return values therefore go out as raw text
		// rather than being JSON-quoted by fastjson.
		StringHttpMessageConverter messageConverter = new StringHttpMessageConverter();
		converters.add(messageConverter); // 字符串返回值走StringHttpMessageConverter
        // 6.把fastConverter添加到converters对象里面；这样，消息在转换的时候就会走Fastjson的这个消息转换器啦。
        converters.add(fastConverter);
    }

    /**
     * Registered under the name "validator". It uses whichever Bean Validation provider is on the
     * classpath and is built once, since the bean is a singleton.
     */
    @Bean("validator")
    public Validator validator(){
        ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
        return validatorFactory.getValidator();
    }
}
