package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.service.OrderService;
import cn.gallatec.reader.base.vo.OrderInfoVO;
import cn.gallatec.reader.base.vo.OrderRequestVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/order")
public class OrderController {

  @Autowired
  private OrderService orderService;

  @PostMapping
  public ApiResult<Map<String,String>> create(@RequestHeader("uid") String uid, @RequestBody OrderRequestVO orderRequestVO) throws Exception {
    orderRequestVO.setUid(uid);
    return orderService.createOrder(orderRequestVO);
  }

  @GetMapping("/helpList")
  public ApiResult<OnePage<OrderInfoVO>> helpList(@RequestHeader("uid") String uid, Integer pageNo, Integer pageSize) {
    return orderService.helpList(uid, pageNo, pageSize);
  }

  @RequestMapping("/notify")
  public void wxNotify(HttpServletRequest request, HttpServletResponse response) {
    orderService.callBack(request, response);
  }


}
