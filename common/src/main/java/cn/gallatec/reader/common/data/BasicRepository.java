package cn.gallatec.reader.common.data;

import org.springframework.data.repository.NoRepositoryBean;

/**
 * 基础的数据访问类
 * @param <E> 泛型为实体本身
 */
@NoRepositoryBean
public interface BasicRepository<E> extends ProjectJpaRepository<E, Long> {
}
