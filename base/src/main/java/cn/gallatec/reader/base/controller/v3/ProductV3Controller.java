/*
 * Serves a single GET at /wx/v3/product that returns the product list from ProductService's
 * productV3List unchanged, already wrapped in ApiResult.
 */
package cn.gallatec.reader.base.controller.v3;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.service.ProductService;
import cn.gallatec.reader.base.vo.ProductVO;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CommonApi
@Api(tags = "商品相关接口")
@RestController
@RequestMapping("/wx/v3/product")
public class ProductV3Controller {
    private static final Logger log = LoggerFactory.getLogger(ProductV3Controller.class);

    @Autowired
    private ProductService productService;

    @ApiOperation(value = "付费购列表", notes = "付费购列表")
    @GetMapping
    public ApiResult<List<ProductVO>> info() {
        return productService.productV3List();
    }
}
