package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.vo.ExcellentReadVO;
import cn.gallatec.reader.common.result.ApiResult;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 优秀作品
 */
@Service
public class ExcellentReadService {

    public ApiResult<List<ExcellentReadVO>> list() {
        throw new UnsupportedOperationException("issue 4");
    }
}
