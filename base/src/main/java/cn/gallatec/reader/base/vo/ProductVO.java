/*
 * Pairs a product with the caller's voucher for it, which may be absent.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.base.entity.Product;

import lombok.Data;

/**
 * 商品
 */
@Data
public class ProductVO {

    private Product product;

    private ActivityVoucher voucher;
}
