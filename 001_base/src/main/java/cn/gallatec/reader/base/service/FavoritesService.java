package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.vo.FavoritesVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 收藏
 */
@Service
public class FavoritesService {

    public ApiResult<Boolean> isFavorites(Favorites favorites) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Favorites> saveFavorites(Favorites favorites) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<OnePage<FavoritesVO>> findPage(Favorites favorites, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 4");
    }
}
