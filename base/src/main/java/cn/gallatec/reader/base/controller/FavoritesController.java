/*
 * Manages the caller's favorites: checking whether an item is already favorited, toggling a
 * favorite and paging the caller's list. Each handler forces the uid from the header onto the
 * Favorites object before FavoritesService sees it.
 */
package cn.gallatec.reader.base.controller;

import cn.gallatec.reader.base.configuration.annotation.CommonApi;
import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.service.FavoritesService;
import cn.gallatec.reader.base.vo.FavoritesVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 收藏
 */
@CommonApi
@Api(tags = "收藏接口")
@RestController
@RequestMapping("/favorites")
public class FavoritesController {

    @Autowired
    private FavoritesService favoritesService;

    /**
     * 是否点赞
     *
     * @param uid
     * @param favorites
     * @return
     */
    @GetMapping("/isLike")
    public ApiResult<Boolean> isFavorites(@RequestHeader(name = "uid") String uid, Favorites favorites) {
        favorites.setUid(uid);
        return favoritesService.isFavorites(favorites);
    }

    @ApiOperation(value = "收藏/取消收藏", notes = "收藏/取消收藏接口")
    @PostMapping
    public ApiResult<Favorites> saveFavorites(@RequestHeader(name = "uid") String uid,
                                              @RequestBody Favorites favorites) {
        favorites.setUid(uid);
        // A null, empty or whitespace-only channel is replaced with the fixed default code 2016,
        // so the service always receives a non-blank channel.
        if (StringUtils.isBlank(favorites.getChannel())) {
            favorites.setChannel("2016");
        }
        return favoritesService.saveFavorites(favorites);
    }

    @ApiOperation(value = "获取收藏列表", notes = "获取收藏列表接口")
    @GetMapping
    public ApiResult<OnePage<FavoritesVO>> list(@RequestHeader(name = "uid") String uid, Integer pageNo, Integer pageSize) {
        // The filter holds only the caller and status NORMAL, so entries with any other status are
        // left out of the page.
        Favorites favorites = new Favorites();
        favorites.setStatus(BaseStatusEnum.NORMAL);
        favorites.setUid(uid);
        return favoritesService.findPage(favorites, pageNo, pageSize);
    }


}
