/*
 * Pairs a user's favorite record with the read it refers to.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.entity.UserRead;

import lombok.Data;

/**
 * 收藏及作品
 */
@Data
public class FavoritesVO {

    private Favorites favorites;

    private UserRead userRead;
}
