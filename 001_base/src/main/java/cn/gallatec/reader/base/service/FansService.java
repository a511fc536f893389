package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.vo.InterestUserVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.stereotype.Service;

/**
 * 关注
 */
@Service
public class FansService {

    public ApiResult<Fans> save(Fans fans) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<Fans> update(Fans fans) {
        throw new UnsupportedOperationException("issue 4");
    }

    public ApiResult<OnePage<InterestUserVO>> listFans(Fans fans, Integer pageNo, Integer pageSize) {
        throw new UnsupportedOperationException("issue 4");
    }
}
