package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.UserRead;
import cn.gallatec.reader.base.enums.BaseStatusEnum;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

import org.springframework.data.jpa.repository.Query;

public interface UserReadRepository extends BasicRepository<UserRead> {

    @Query("select count(r) from UserRead r where r.gmtCreated >= ?1 and r.gmtCreated < ?2 and (?3 is null or r.channel = ?3) and (r.status = ?4 or ?4 is null)")
    long countCreated(Date start, Date end, String channel, BaseStatusEnum status);
}
