/*
 * Persistence for Posts records, adding no queries of its own.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Posts;
import cn.gallatec.reader.common.data.BasicRepository;

public interface PostsRepository extends BasicRepository<Posts> {
}
