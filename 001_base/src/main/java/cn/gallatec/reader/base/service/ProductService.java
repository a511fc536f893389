package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.vo.ProductVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 商品
 */
@Service
public class ProductService {

    public ApiResult channelProduct(String channel) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult channelProductList(String channel) {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult<List<ProductVO>> productV3List() {
        throw new UnsupportedOperationException("issue 7");
    }

    public ApiResult activityProduct(String currentUid, String channelCode) {
        throw new UnsupportedOperationException("issue 7");
    }
}
