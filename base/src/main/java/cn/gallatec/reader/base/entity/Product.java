/*
 * JPA entity for a purchasable product: title, price in the smallest currency unit, membership
 * days, channel, type such as TYPE_V3, and sort.
 */
package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 商品
 */
@Data
@Entity
public class Product extends BaseEntity {

    /**
     * 商品类型 3-微信v3付费购
     */
    public static final Integer TYPE_V3 = 3;

    private String title;

    /**
     * 价格(分)
     */
    private Integer price;

    /**
     * 会员天数
     */
    private Integer days;

    private String channel;

    private Integer type;

    private Integer sort;
}
