package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.FavoritesRepository;
import cn.gallatec.reader.base.vo.UserReadInfoVO;
import cn.gallatec.reader.base.vo.UserReadVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.enums.BaseOrderEnum;
import cn.gallatec.reader.common.enums.GradeEnum;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户朗读作品
 */
@Service
public class UserReadService {

    @Autowired
    private UserRepo userRepo;
    @Autowired
    private FavoritesRepository favoritesRepository;

    /**
     * 作品、作者及当前用户是否已点赞
     */
    public UserReadVO toVO(String currentUid, UserRead userRead) {
        UserReadVO userReadVO = new UserReadVO();
        userReadVO.setUserRead(userRead);
        userReadVO.setUser(userRepo.findByUid(userRead.getUid()));
        Favorites like = new Favorites();
        like.setUid(currentUid);
        like.setReadId(userRead.getId());
        like.setType(Favorites.TYPE_LIKE);
        like.setStatus(BaseStatusEnum.NORMAL);
        userReadVO.setLike(favoritesRepository.exists(like));
        return userReadVO;
    }

    public ApiResult<OnePage<UserReadVO>> listObj(String currentUid, UserRead userRead, Integer pageNo, Integer pageSize, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserReadInfoVO> info(String currentUid, Long readId, String join) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Boolean> likeUserRead(String currentUid, Long readId, String channel) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<List<UserReadVO>> myRead(String uid) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserRead> update(UserRead userRead) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserRead> save(UserRead userRead) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<OnePage<UserReadVO>> recommendV2(String currentUid, String channelCode, GradeEnum grade, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserReadVO> readInfo(Long readId, String currentUid) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Long> checkAmount(String uid) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserRead> mixVideo(Long readId) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserRead> audio() {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<UserRead> image() {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<OnePage<UserReadVO>> interestList(String currentUid, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<List<UserRead>> readList(String day, String index, String channel) {
        java.util.Date[] range = StatisticsService.range(day);
        int page = org.apache.commons.lang3.math.NumberUtils.toInt(index, 1);
        return ApiResult.ok(userRepo.findReads(range[0], range[1], StatisticsService.channel(channel),
                org.springframework.data.domain.PageRequest.of(page - 1, OnePage.DEFAULT_PAGE_SIZE)));
    }
}
