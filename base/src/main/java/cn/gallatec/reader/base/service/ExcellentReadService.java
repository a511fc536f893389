/*
 * Builds the list of featured reads: each NORMAL ExcellentRead in sort order, paired with the
 * UserRead it points to and with that read's author.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.ExcellentRead;
import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.ExcellentReadRepository;
import cn.gallatec.reader.base.repository.UserReadRepository;
import cn.gallatec.reader.base.vo.ExcellentReadVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 优秀作品
 */
@Service
public class ExcellentReadService {

    @Autowired
    private ExcellentReadRepository excellentReadRepository;
    @Autowired
    private UserReadRepository userReadRepository;
    @Autowired
    private UserRepo userRepo;

    public ApiResult<List<ExcellentReadVO>> list() {
        ExcellentRead example = new ExcellentRead();
        example.setStatus(BaseStatusEnum.NORMAL);
        return ApiResult.ok(excellentReadRepository.find(example, Sort.by("sort")).stream().map(excellentRead -> {
            ExcellentReadVO excellentReadVO = new ExcellentReadVO();
            // One read lookup and one user lookup per featured entry, so the number of queries
            // grows with the length of the list.
            UserRead userRead = userReadRepository.find(excellentRead.getReadId());
            excellentReadVO.setExcellentRead(excellentRead);
            excellentReadVO.setUserRead(userRead);
            // An entry whose read no longer exists is kept, with a null read and a null user,
            // rather than dropped.
            excellentReadVO.setUser(userRead == null ? null : userRepo.findByUid(userRead.getUid()));
            return excellentReadVO;
        }).collect(Collectors.toList()));
    }
}
