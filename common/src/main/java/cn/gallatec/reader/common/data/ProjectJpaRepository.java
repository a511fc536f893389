package cn.gallatec.reader.common.data;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 项目自己的全局repository超类，自定义了一些对实体的操作
 *
 * @param <E>  实体类名
 * @param <ID> 主键类名
 */
@NoRepositoryBean
public interface ProjectJpaRepository<E, ID extends Serializable> extends JpaRepository<E, ID> {
	/**
	 * 查询实体数量
	 * @param entity 实体对象
	 * @return 个数
	 */
	long count(E entity);

	/**
	 * 实体是否存在
	 * @param entity 实体对象
	 * @return 是否存在
	 */
	boolean exists(E entity);

	/**
	 * 根据主键查询单个实体
	 * @param id 主键
	 * @return 实体对象
	 */
	E find(ID id);

	/**
	 * 根据实体非空条件查询第一个符合的实体
	 * @param entity 实体对象
	 * @return 查询到的单个实体对象
	 */
	E findFirst(E entity);

	/**
	 * 根据主键列表查询
	 * @param ids 主键列表
	 * @return 实体列表
	 */
	List<E> findByIds(List<ID> ids);

	/**
	 * 根据实体非空条件查询第一个符合的实体
	 * @param entity 实体对象
	 * @param sort 排序
	 * @return 查询到的单个实体对象
	 */
	E findFirst(E entity, Sort sort);

	/**
	 * 分页或不分页查询实体列表
	 * @param start 开始号(为null时不分页，返回全部数据)
	 * @param limit 查询条数(为null时不分页，返回全部数据)
	 * @return 实体对象List
	 */
	List<E> find(Long start, Integer limit);

	/**
	 * 分页或不分页查询实体列表
	 * @param start 开始号(为null时不分页，返回全部数据)
	 * @param limit 查询条数(为null时不分页，返回全部数据)
	 * @param sort 排序
	 * @return 实体对象List
	 */
	List<E> find(Long start, Integer limit, Sort sort);

	/**
	 * 根据实体条件查询实体列表
	 * @param entity 实体对象
	 * @return 实体对象List
	 */
	List<E> find(E entity);

	/**
	 * 根据实体条件查询实体列表
	 * @param entity 实体对象
	 * @param sort 排序
	 * @return 实体对象List
	 */
	List<E> find(E entity, Sort sort);

	/**
	 * 分页或不分页查询实体列表
	 * @param entity 实体对象
	 * @param start  开始条数 ,为null时不分页，返回全部数据
	 * @param limit  查询条数 ,为null时不分页，返回全部数据
	 * @return 实体对象List
	 */
	List<E> find(E entity, Long start, Integer limit);

	/**
	 * 分页或不分页查询实体列表
	 * @param entity 实体对象
	 * @param start  开始条数 ,为null时不分页，返回全部数据
	 * @param limit  查询条数 ,为null时不分页，返回全部数据
	 * @param sort 排序
	 * @return 实体对象List
	 */
	List<E> find(E entity, Long start, Integer limit, Sort sort);

	/**
	 * 更新实体,更新所有字段
	 * @param entity 实体对象
	 * @return 更新后的实体对象
	 */
	E update(E entity);

	/**
	 * 批量更新实体
	 * @param entities 实体对象的集合
	 * @return 更新后的实体列表
	 */
	<S extends E> List<S> update(Iterable<S> entities);

	/**
	 * 批量插入或更新实体
	 * @param entities 实体对象的集合
	 * @return 返回后的实体
	 */
	<S extends E> List<S> save(Iterable<S> entities);
	/**
	 * @param entity 实体对象
	 * @param selective 是否是选择性更新 如果选择更新则值为null的属性不更新 否则全部更新
	 * @return entity
	 */
	E update(E entity, boolean selective);
}
