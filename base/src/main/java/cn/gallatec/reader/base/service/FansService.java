/*
 * Manages follow relations stored as Fans rows keyed by the pair uid and fanId. save reuses the
 * existing row for the pair, restoring it to NORMAL, and sends a TYPE_FANS message; update changes
 * the stored row found for the same pair; listFans pages rows matching the given example, newest
 * first, each with the User for its uid.
 */
package cn.gallatec.reader.base.service;

import cn.gallatec.reader.base.entity.Fans;
import cn.gallatec.reader.base.entity.Message;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.base.repo.UserRepo;
import cn.gallatec.reader.base.repository.FansRepository;
import cn.gallatec.reader.base.vo.InterestUserVO;
import cn.gallatec.reader.common.entity.page.OnePage;
import cn.gallatec.reader.common.helper.PageHelper;
import cn.gallatec.reader.common.result.ApiCode;
import cn.gallatec.reader.common.result.ApiResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 关注
 */
@Service
public class FansService {

    @Autowired
    private FansRepository fansRepository;
    @Autowired
    private UserRepo userRepo;
    @Autowired
    private MessageService messageService;

    /**
     * 关注: 不能关注自己, 不能重复关注
     */
    public ApiResult<Fans> save(Fans fans) {
        if (userRepo.findByUid(fans.getUid()) == null) {
            return ApiResult.error(ApiCode.NO_UID);
        }
        // Equal uid and fanId is rejected as following oneself.
        if (fans.getUid().equals(fans.getFanId())) {
            return ApiResult.error(ApiCode.PARAMETER_INVALID);
        }
        Fans stored = relation(fans);
        // Only an active relation blocks the call; a DELETED row is revived instead of a second
        // row being inserted.
        if (stored != null && stored.getStatus() == BaseStatusEnum.NORMAL) {
            return ApiResult.error(ApiCode.RECORD_EXIST);
        }
        Fans follow = stored == null ? fans : stored;
        follow.setStatus(BaseStatusEnum.NORMAL);
        fansRepository.save(follow);
        // A message is sent on every activation, including a re-follow after a cancel.
        messageService.send(follow.getUid(), follow.getFanId(), Message.TYPE_FANS, "关注了你", null);
        return ApiResult.ok(follow);
    }

    private Fans relation(Fans fans) {
        Fans example = new Fans();
        example.setUid(fans.getUid());
        example.setFanId(fans.getFanId());
        // A null uid returns null without a query, so update then reports NOT_FOUND.
        return fans.getUid() == null ? null : fansRepository.findFirst(example);
    }

    /**
     * 修改关注关系, 状态DELETED为取消关注
     */
    public ApiResult<Fans> update(Fans fans) {
        Fans stored = relation(fans);
        if (stored == null) {
            return ApiResult.error(ApiCode.NOT_FOUND);
        }
        // Copies the stored id so the update targets the existing row for the pair.
        fans.setId(stored.getId());
        return ApiResult.ok(fansRepository.update(fans, true));
    }

    public ApiResult<OnePage<InterestUserVO>> listFans(Fans fans, Integer pageNo, Integer pageSize) {
        // Sorted by gmtCreated and then id, both descending; pageNo and pageSize go to PageHelper
        // unchanged.
        return ApiResult.ok(PageHelper.page(fansRepository, fans, pageNo, pageSize, Sort.by(Sort.Direction.DESC, "gmtCreated", "id"), stored -> {
            InterestUserVO interestUserVO = new InterestUserVO();
            interestUserVO.setFans(stored);
            interestUserVO.setUser(userRepo.findByUid(stored.getUid()));
            return interestUserVO;
        }));
    }
}
