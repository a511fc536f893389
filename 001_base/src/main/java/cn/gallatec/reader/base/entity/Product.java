package cn.gallatec.reader.base.entity;

import javax.persistence.Entity;

import lombok.Data;

/**
 * 商品
 */
@Data
@Entity
public class Product extends BaseEntity {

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
