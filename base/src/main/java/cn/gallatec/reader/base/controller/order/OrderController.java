/*
 * Serves /order endpoints for product listings, purchase status, order creation, payment
 * notification, order lookup and lists. Handlers copy the uid header into request objects when
 * creating orders, default a blank channel for normal orders, and delegate to ProductService or
 * OrderService, returning their ApiResult unchanged. The payment notification hands orderId and
 * thirdPartOrderId to updateStatus without reading any uid header.
 */
package cn.gallatec.reader.base.controller.order;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.service.OrderService;
import cn.gallatec.reader.base.service.ProductService;
import cn.gallatec.reader.base.vo.OrderInfoVO;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "订单相关接口")
@RestController
@RequestMapping("/order")
public class OrderController {

    @Autowired
    private ProductService productService;
    @Autowired
    private OrderService orderService;

    /**
     *
     * @return 商品系列
     */
    @ApiOperation(value = "获取商品信息", notes = "获取商品信息接口")
    @GetMapping("/product")
    public ApiResult product(String channel) {
        return productService.channelProduct(channel);
    }

    /**
     *
     * @return 商品系列列表
     */
    @ApiOperation(value = "获取商品信息列表", notes = "获取商品信息列表接口")
    @GetMapping("/newProduct")
    public ApiResult newProduct(String channel) {
        return productService.channelProductList(channel);
    }

    /**
     * 是否是购买
     */
    @ApiOperation(value = "是否购买", notes = "是否购买接口")
    @GetMapping("/isBuy")
    public ApiResult isBuy(@RequestHeader("uid") String uid){
        return orderService.isBuy(uid);
    }

    /**
     * 创建订单
     */
    @PostMapping
    public ApiResult created(@RequestHeader("uid") String uid, @RequestBody CreateOrderReq createOrderReq) {
        createOrderReq.setUid(uid);
        if (StringUtils.isBlank(createOrderReq.getChannel())) {
            createOrderReq.setChannel("2016");
        }
        return orderService.createOrder(createOrderReq);
    }

    /**
     * 支付成功,第三方回调
     */
    @RequestMapping("/notify")
    public ApiResult payNotify(String orderId, String thirdPartOrderId) {
        return orderService.updateStatus(orderId, thirdPartOrderId);
    }

    /**
     *
     * @param orderId 订单ID
     */
    @ApiOperation(value = "获取订单信息", notes = "获取订单信息接口")
    @RequestMapping("/info/{orderId}")
    public ApiResult info(@PathVariable("orderId") String orderId) {
        return orderService.info(orderId);
    }

    /**
     * 订单列表
     */
    @ApiOperation(value = "获取订单列表", notes = "获取订单列表接口")
    @GetMapping
    public ApiResult list(@RequestHeader("uid") String uid){
        return orderService.list(uid);
    }

    /**
     *
     * 获取小红花兑换活动商品信息列表
     * @return 商品系列列表
     */
    @ApiOperation(value = "获取小红花兑换活动商品信息列表", notes = "获取小红花兑换活动商品信息列表接口")
    @GetMapping("/activity/product")
    public ApiResult activityProduct(@RequestHeader(name = "uid") String currentUid, @RequestHeader(name = "channelCode") String channelCode) {
        return productService.activityProduct(currentUid, channelCode);
    }

    /**
     * 创建连续订单
     */
    @PostMapping("/continuous")
    public ApiResult continuous(@RequestBody CreateOrderReq createOrderReq, @RequestHeader("uid") String uid) {
        createOrderReq.setUid(uid);
        return orderService.createContinuousOrder(createOrderReq);
    }

  /**
   * pageNo and pageSize pass through unchecked and may be null.
   */
  @GetMapping("/helpList")
  public ApiResult<OnePage<OrderInfoVO>> helpList(@RequestHeader("uid") String uid, Integer pageNo, Integer pageSize) {
    return orderService.helpList(uid, pageNo, pageSize);
  }


}
