/*
 * Lists products in NORMAL status, ordered by their sort field. The lists cover the first or all
 * products of a channel, the v3-type products, and the products behind running exchange
 * activities. Queries use an example product in which a null channel or type is left unset.
 * Results for the v3 and activity lists are wrapped in ProductVO, which for activity products also
 * carries the user's unused voucher from ActivityVoucherService.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.base.entity.Product;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.ProductRepository;
import cn.gallatec.reader.base.vo.ProductVO;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 商品
 */
@Service
public class ProductService {

    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private ActivityVoucherService activityVoucherService;

    public ApiResult channelProduct(String channel) {
        // The product with the lowest sort value wins. NOT_FOUND is returned when the channel has
        // no normal product.
        Product product = productRepository.findFirst(example(channel, null), Sort.by("sort"));
        return product == null ? ApiResult.error(ApiCode.NOT_FOUND) : ApiResult.ok(product);
    }

    public ApiResult channelProductList(String channel) {
        return ApiResult.ok(productRepository.find(example(channel, null), Sort.by("sort")));
    }

    public ApiResult<List<ProductVO>> productV3List() {
        List<ProductVO> list = new ArrayList<>();
        // The v3 list carries no voucher.
        for (Product product : productRepository.find(example(null, Product.TYPE_V3), Sort.by("sort"))) {
            list.add(toVO(product, null));
        }
        return ApiResult.ok(list);
    }

    /**
     * 进行中的小红花兑换活动的商品, 带用户未使用的抵用券
     */
    public ApiResult activityProduct(String currentUid, String channelCode) {
        List<ProductVO> list = new ArrayList<>();
        // Only exchange-type activities among those running for the channel are used. Each one
        // adds its product together with the current user's unused voucher for that activity.
        for (Activity activity : activityService.running(channelCode)) {
            if (Activity.TYPE_EXCHANGE.equals(activity.getType())) {
                list.add(toVO(productRepository.find(activity.getProductId()), activityVoucherService.unused(currentUid, activity.getId())));
            }
        }
        return ApiResult.ok(list);
    }

    private static Product example(String channel, Integer type) {
        Product product = new Product();
        product.setChannel(channel);
        product.setType(type);
        // Status is always NORMAL, so products in other states never appear in these lists.
        product.setStatus(BaseStatusEnum.NORMAL);
        return product;
    }

    private static ProductVO toVO(Product product, ActivityVoucher voucher) {
        ProductVO vo = new ProductVO();
        vo.setProduct(product);
        vo.setVoucher(voucher);
        return vo;
    }
}
