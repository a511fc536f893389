/*
 * Handles collecting reads: a favorite is one Favorites row per uid, read and TYPE_COLLECT, whose
 * status toggles between NORMAL and DELETED instead of being removed. isFavorites checks for an
 * active row, saveFavorites creates or toggles it, and findPage pages collected entries with each
 * UserRead attached.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repository.FavoritesRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.FavoritesVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 收藏
 */
@Service
public class FavoritesService {

    @Autowired
    private FavoritesRepository favoritesRepository;
    @Autowired
    private UserReadRepository userReadRepository;

    public ApiResult<Boolean> isFavorites(Favorites favorites) {
        // Sets NORMAL on the caller's object so that a cancelled favorite counts as absent; the
        // argument itself is modified.
        favorites.setStatus(BaseStatusEnum.NORMAL);
        return ApiResult.ok(favoritesRepository.exists(favorites));
    }

    /**
     * 收藏/取消收藏
     */
    public ApiResult<Favorites> saveFavorites(Favorites favorites) {
        if (favorites.getReadId() == null) {
            return ApiResult.error(ApiCode.PARAMETER_ERROR);
        }
        // The example carries only uid, readId and type, so a row is found whatever its status.
        Favorites example = new Favorites();
        example.setUid(favorites.getUid());
        example.setReadId(favorites.getReadId());
        example.setType(Favorites.TYPE_COLLECT);
        Favorites stored = favoritesRepository.findFirst(example);
        if (stored == null) {
            // A new row takes the caller's channel; its status is not set here.
            example.setChannel(favorites.getChannel());
            return ApiResult.ok(favoritesRepository.save(example));
        }
        // A second call flips NORMAL to DELETED and a third flips it back; any other status
        // becomes NORMAL.
        stored.setStatus(stored.getStatus() == BaseStatusEnum.NORMAL ? BaseStatusEnum.DELETED : BaseStatusEnum.NORMAL);
        return ApiResult.ok(favoritesRepository.save(stored));
    }

    public ApiResult<OnePage<FavoritesVO>> findPage(Favorites favorites, Integer pageNo, Integer pageSize) {
        // Overrides any type the caller sent, so only collected entries are paged.
        favorites.setType(Favorites.TYPE_COLLECT);
        return ApiResult.ok(PageHelper.page(favoritesRepository, favorites, pageNo, pageSize, Sort.by(Sort.Direction.DESC, "gmtCreated", "id"), stored -> {
            FavoritesVO favoritesVO = new FavoritesVO();
            favoritesVO.setFavorites(stored);
            favoritesVO.setUserRead(userReadRepository.find(stored.getReadId()));
            return favoritesVO;
        }));
    }
}
