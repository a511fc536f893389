/*
 * Configures asynchronous execution. @Async work with no named executor goes to getAsyncExecutor,
 * while two named pools are exposed as beans for code that asks for them by name. Uncaught
 * exceptions from void async methods go to the inner handler, which only logs them.
 */
package cn.gallatec.reader.base.configuration;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
public class AsyncConfig implements AsyncConfigurer{
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Sizes both named pools, each created separately. If the property is not defined, the
	 * placeholder cannot be resolved and startup fails.
	 */
	@Value("${schedule.threadPoolAsyncTaskExecutor.thread.size}")
    private Integer threadSize;
	
	@Bean(name = "threadPoolAsyncTaskExecutor")
	public Executor threadPoolAsyncTaskExecutor(){
	    return Executors.newFixedThreadPool(threadSize);
	}
	
	@Bean(name = "scheduledExecutorService")
	public ScheduledExecutorService threadPoolAsyncScheduleExecutor(){
		return Executors.newScheduledThreadPool(threadSize);
	}
	
	@Override
	public Executor getAsyncExecutor() {
		return new SimpleAsyncTaskExecutor();
	}
	
	@Override
	public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
		return new CustomAsyncExceptionHandler();
	}
	
	class CustomAsyncExceptionHandler implements AsyncUncaughtExceptionHandler {
		
		@Override
		public void handleUncaughtException(Throwable throwable, Method method, Object... obj) {
			
			logger.error("Exception message - " + throwable.getMessage());
			logger.error("Method name - " + method.getName());
			for (Object param : obj) {
				logger.error("Param - " + param);
			}
		}
		
	}
}
