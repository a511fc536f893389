/*
 * Spring Data repository for User that adds lookup by uid and JPQL report queries, each of which
 * skips its channel or grade filter when that argument is null.
 */
package cn.gallatec.reader.base.repo;

import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.common.data.BasicRepository;
import cn.gallatec.reader.common.enums.GradeEnum;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface UserRepo extends BasicRepository<User> {

    User findByUid(String uid);

    /**
     * Counts users created in the half-open window from start up to, but not including, end; a
     * null channel counts users of every channel.
     */
    @Query("select count(u) from User u where u.gmtCreated >= ?1 and u.gmtCreated < ?2 and (?3 is null or u.channel = ?3)")
    long countCreated(Date start, Date end, String channel);

    /**
     * 某日起登录过的用户
     */
    @Query("select u from User u where u.uid in (select l.uid from LoginLog l where l.loginDay >= ?1) and (?2 is null or u.channel = ?2) and (u.grade = ?3 or ?3 is null)")
    List<User> findLoginSince(String day, String channel, GradeEnum grade);

    /**
     * 有作品但没有已支付订单的用户
     */
    @Query("select u from User u where u.uid in (select r.uid from UserRead r) and not exists (select o from OrderInfo o where o.uid = u.uid and o.paid = true) and (?1 is null or u.channel = ?1) and (u.grade = ?2 or ?2 is null)")
    List<User> findReadNotPaid(String channel, GradeEnum grade);
}
