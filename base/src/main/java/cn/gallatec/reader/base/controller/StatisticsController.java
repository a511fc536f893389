/*
 * Reporting endpoints under /statistics that take day, date-range, channel and grade filters as
 * plain query parameters and forward them as received. Every handler but readList calls
 * StatisticsService; readList calls UserReadService. No handler checks or parses its arguments, so
 * date format and empty-value handling rest with the services. The bare GET runs allStatistics for
 * one day and answers ok whenever that call returns.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.entity.ExampleStatistics;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.service.StatisticsService;
import cn.gallatec.reader.base.service.UserReadService;
import cn.gallatec.reader.base.vo.StatisticsIntegralVO;
import cn.gallatec.reader.base.vo.StatisticsInteractiveVO;
import cn.gallatec.reader.common.enums.GradeEnum;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/statistics")
public class StatisticsController {
    @Autowired
    private StatisticsService statisticsService;

    @Autowired
    private UserReadService userReadService;

    //用户统计
    @GetMapping("/user")
    public ApiResult userStatistics(String day, String channel){
        return statisticsService.userStatistics(day, channel);
    }

    //完成例句统计
    @GetMapping("/example")
    public ApiResult exampleStatistics(String day, String channel){
        return statisticsService.exampleStatistics(day, channel);
    }

    //完成阅读统计
    @GetMapping("/read")
    public ApiResult readStatistics(String day, String channel){
        return statisticsService.readStatistics(day, channel);
    }

    //用户访问
    @GetMapping("/userView")
    public ApiResult userView(String startDay, String endDay, String channel) {
        return statisticsService.userView(startDay, endDay, channel);
    }

    //例句访问
    @GetMapping("/exampleView")
    public ApiResult exampleView(String day, String channel) {
        return statisticsService.exampleView(day,channel);
    }

    //阅读访问
    @GetMapping("/readView")
    public ApiResult readView(String day, String channel) {
        return statisticsService.readView(day, channel);
    }

    //阅读课文统计页 查询更多
    @GetMapping("/readList")
    public ApiResult<List<UserRead>> readList(String day, String index, String channel) {
        return userReadService.readList(day,index,channel);
    }

    //例句课程统计页 查询更多
    @GetMapping("/exampleList")
    public ApiResult<List<ExampleStatistics>> exampleList(String day, String channel, GradeEnum grade,String type) {
        return statisticsService.exampleList(day,channel,grade,type);
    }

    //活跃用户列表
    @GetMapping("/loginUserList")
    public ApiResult<List<User>> loginUserList( String channel,GradeEnum grade) {
        return statisticsService.loginUserList(channel,grade);
    }

    //待转化列表
    @GetMapping("/saveReadList")
    public ApiResult<List<User>> saveReadList( String channel,GradeEnum grade) {
        return statisticsService.saveReadList(channel,grade);
    }

    //积分列表
    @GetMapping("/integralList")
    public ApiResult<List<StatisticsIntegralVO>> integralList(String channel) {
        return statisticsService.integralList(channel);
    }

    //互动
    @GetMapping("/interactive")
    public ApiResult interactive(String day, String channel){
        return statisticsService.interactiveStatistics(day, channel);
    }

    //互动列表
    @GetMapping("/interactiveList")
    public ApiResult<List<StatisticsInteractiveVO>> interactiveList(String day, String channel, GradeEnum grade) {
        return statisticsService.interactiveList(day, channel, grade);
    }

    //统计
    @GetMapping
    public ApiResult<Boolean> allStatistics(String day){

        // Any value the service returns is discarded, so the response carries no computed data,
        // only ok.
        statisticsService.allStatistics(day);
        return ApiResult.ok();
    }



}
