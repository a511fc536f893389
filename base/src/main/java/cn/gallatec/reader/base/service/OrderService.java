/*
 * Creates and settles membership orders: one-off orders for 1 to 12 months, recurring subscription
 * periods, and orders redeemed from activity vouchers. Every order is saved unpaid with a
 * snowflake orderId. The payment side later calls updateStatus or updateContinuousOrder, which
 * extend the beneficiary's VIP days through UserService once per order or per period. Prices and
 * day counts come from the Product fetched by the private product helper, which returns null for a
 * null id.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.base.entity.ContinuousOrder;
import cn.gallatec.reader.base.entity.OrderInfo;
import cn.gallatec.reader.base.entity.OrderVoucher;
import cn.gallatec.reader.base.entity.Product;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.ActivityVoucherRepository;
import cn.gallatec.reader.base.repository.ContinuousOrderRepository;
import cn.gallatec.reader.base.repository.OrderInfoRepository;
import cn.gallatec.reader.base.repository.OrderVoucherRepository;
import cn.gallatec.reader.base.repository.ProductRepository;
import cn.gallatec.reader.base.vo.OrderInfoVO;
import cn.gallatec.reader.base.vo.order.CreateOrderReq;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;
import cn.gallatec.reader.common.utils.SnowflakeIdUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单
 */
@Service
public class OrderService {

    /**
     * Shared newest-first sort used by list and helpList.
     */
    private static final Sort NEWEST = Sort.by(Sort.Direction.DESC, "gmtCreated");

    @Autowired
    private OrderInfoRepository orderInfoRepository;
    @Autowired
    private ContinuousOrderRepository continuousOrderRepository;
    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private ActivityVoucherRepository activityVoucherRepository;
    @Autowired
    private OrderVoucherRepository orderVoucherRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private UserService userService;

    /**
     * Matches on the buyer uid only, so an order paid for someone else still counts as a purchase
     * by the buyer.
     */
    public ApiResult isBuy(String uid) {
        OrderInfo example = new OrderInfo();
        example.setUid(uid);
        example.setPaid(true);
        return ApiResult.ok(orderInfoRepository.exists(example));
    }

    /**
     * Self-purchase with no beneficiary, so the buyer receives the membership.
     */
    public ApiResult<OrderInfo> createOrder(CreateOrderReq createOrderReq) {
        return createOrder(createOrderReq, null);
    }

    /**
     * 未支付订单, targetUid 为他人购买时的受益用户
     */
    public ApiResult<OrderInfo> createOrder(CreateOrderReq createOrderReq, String targetUid) {
        // A missing month count defaults to 1. Zero or a negative value is a parameter error and
        // 13 or more is a purchase-time error, so the accepted range is 1..12.
        int months = createOrderReq.getMonths() == null ? 1 : createOrderReq.getMonths();
        if (months < 1) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        if (months > 12) {
            return ApiResult.error(ApiCode.BUY_TIME_ERROR);
        }
        Product product = product(createOrderReq.getProductId());
        if (product == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // The buyer must exist, and so must the beneficiary when one is given. && binds tighter
        // than ||, so targetUid is looked up only when it is non-null.
        if (userRepo.findByUid(createOrderReq.getUid()) == null || targetUid != null && userRepo.findByUid(targetUid) == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        OrderInfo order = new OrderInfo();
        order.setOrderId(SnowflakeIdUtil.getSnowflakeIdUtil().nextCode());
        order.setUid(createOrderReq.getUid());
        order.setTargetUid(targetUid);
        order.setProductId(product.getId());
        order.setTitle(product.getTitle());
        // Total is unit price times months, e.g. a unit price of 1500 over 3 months gives 4500.
        order.setPrice(product.getPrice() * months);
        order.setChannel(createOrderReq.getChannel());
        order.setMonths(months);
        order.setPaid(false);
        // Returns the saved entity so callers get the generated orderId.
        return ApiResult.ok(orderInfoRepository.save(order));
    }

    /**
     * 支付成功: 只标记一次, 受益用户会员延长商品天数; 无第三方单号的只能是0元订单
     */
    @Transactional
    public ApiResult updateStatus(String orderId, String thirdPartOrderId) {
        OrderInfo order = orderInfoRepository.findByOrderId(orderId);
        if (order == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // Without a third-party transaction id, only an order whose price is 0 may be settled. Any
        // other order is refused before anything is written.
        if (StringUtils.isBlank(thirdPartOrderId) && order.getPrice() != 0) {
            return ApiResult.error(ApiCode.OPERATION_FAIL);
        }
        // VIP days are added only when markPaid reports exactly one updated row. Under the
        // mark-once rule above, a repeated notice for the same order returns success without
        // extending membership again.
        if (orderInfoRepository.markPaid(orderId, thirdPartOrderId, new Date()) == 1) {
            // The beneficiary is targetUid when the order was bought for someone else, otherwise
            // the buyer.
            String uid = order.getTargetUid() == null ? order.getUid() : order.getTargetUid();
            // Days granted are the product's days times months, e.g. 31 days over 3 months gives
            // 93.
            userService.addVipDays(uid, product(order.getProductId()).getDays() * order.getMonths());
        }
        return ApiResult.ok();
    }

    public ApiResult info(String orderId) {
        OrderInfo order = orderInfoRepository.findByOrderId(orderId);
        return order == null ? ApiResult.error(ApiCode.NOT_FOUND) : ApiResult.ok(order);
    }

    /**
     * Returns all orders placed by this uid, paid or not, newest first.
     */
    public ApiResult list(String uid) {
        OrderInfo example = new OrderInfo();
        example.setUid(uid);
        return ApiResult.ok(orderInfoRepository.find(example, NEWEST));
    }

    /**
     * 连续订阅: 签约单(首期)或续期单
     */
    public ApiResult createContinuousOrder(CreateOrderReq createOrderReq) {
        Product product = product(createOrderReq.getProductId());
        if (product == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        ContinuousOrder order = new ContinuousOrder();
        order.setOrderId(SnowflakeIdUtil.getSnowflakeIdUtil().nextCode());
        order.setUid(createOrderReq.getUid());
        order.setProductId(product.getId());
        order.setChannelCode(createOrderReq.getChannel());
        // Each period is charged the plain product price with no month multiplier.
        order.setPrice(product.getPrice());
        // first is true unless the request explicitly sends false, so a null value counts as the
        // signing (first-period) order.
        order.setFirst(!Boolean.FALSE.equals(createOrderReq.getFirst()));
        order.setPaid(false);
        return ApiResult.ok(continuousOrderRepository.save(order));
    }

    /**
     * 一期订阅支付成功: 每期(第三方单号)只延长一次会员
     */
    @Transactional
    public ApiResult updateContinuousOrder(Long continuousOrderId, String thirdPartOrderId) {
        ContinuousOrder order = continuousOrderId == null ? null : continuousOrderRepository.find(continuousOrderId);
        if (order == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // Example that matches any already paid period carrying this third-party id.
        ContinuousOrder period = new ContinuousOrder();
        period.setContractId(thirdPartOrderId);
        period.setPaid(true);
        // Both conditions must hold: this row is unpaid, and no paid row has this contract id.
        // This is what limits each period to one membership extension.
        if (!order.getPaid() && !continuousOrderRepository.exists(period)) {
            order.setPaid(true);
            order.setContractId(thirdPartOrderId);
            order.setPayTime(new Date());
            continuousOrderRepository.save(order);
            // Adds exactly one product's worth of days, with no month factor.
            userService.addVipDays(order.getUid(), product(order.getProductId()).getDays());
        }
        // Returns the order whether or not it was updated just now.
        return ApiResult.ok(order);
    }

    /**
     * 小红花兑换活动订单: 用户未使用的抵用券的商品, 抵用券记入订单并用掉
     */
    @Transactional
    public ApiResult<OrderInfo> ActivityCreateOrder(CreateOrderReq createOrderReq) {
        // The voucher must exist, belong to the requesting uid and not already be used. Each
        // failure returns NOT_FOUND.
        ActivityVoucher voucher = createOrderReq.getVoucherId() == null ? null : activityVoucherRepository.find(createOrderReq.getVoucherId());
        if (voucher == null || !voucher.getUid().equals(createOrderReq.getUid()) || Boolean.TRUE.equals(voucher.getUsed())) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // The product and a one-month term come from the voucher and override whatever the request
        // carried.
        createOrderReq.setProductId(voucher.getProductId());
        createOrderReq.setMonths(1);
        // Goes through the self-purchase path, so the same product and user checks apply.
        ApiResult<OrderInfo> result = createOrder(createOrderReq);
        // The voucher is linked to the order and marked used only when the order was actually
        // created. A failed creation leaves the voucher unused.
        if (result.getSuccess()) {
            OrderVoucher orderVoucher = new OrderVoucher();
            orderVoucher.setOrderId(result.getData().getOrderId());
            orderVoucher.setVoucherId(voucher.getId());
            orderVoucherRepository.save(orderVoucher);
            voucher.setUsed(true);
            activityVoucherRepository.save(voucher);
        }
        return result;
    }

    /**
     * 他人为我购买的已支付订单, 带购买人
     */
    public ApiResult<OnePage<OrderInfoVO>> helpList(String uid, Integer pageNo, Integer pageSize) {
        // Selects paid orders where uid is the beneficiary. Each row is mapped to a view carrying
        // the buyer's user record, at the cost of one user lookup per row.
        OrderInfo example = new OrderInfo();
        example.setTargetUid(uid);
        example.setPaid(true);
        return ApiResult.ok(PageHelper.page(orderInfoRepository, example, pageNo, pageSize, NEWEST, order -> {
            OrderInfoVO vo = new OrderInfoVO();
            vo.setOrderInfo(order);
            vo.setUser(userRepo.findByUid(order.getUid()));
            return vo;
        }));
    }

    private Product product(Long productId) {
        return productId == null ? null : productRepository.find(productId);
    }
}
