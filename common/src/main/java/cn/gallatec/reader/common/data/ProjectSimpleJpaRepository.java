package cn.gallatec.reader.common.data;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.convert.QueryByExamplePredicateBuilder;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * ProjectJpaRepository的实现，实体参数作为查询样例(非空字段为条件)
 *
 * @param <T>  实体类名
 * @param <ID> 主键类名
 */
public class ProjectSimpleJpaRepository<T, ID extends Serializable> extends SimpleJpaRepository<T, ID>
		implements ProjectJpaRepository<T, ID> {

	private final JpaEntityInformation<T, ?> entityInformation;

	public ProjectSimpleJpaRepository(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.entityInformation = entityInformation;
	}

	@Override
	public long count(T entity) {
		return count(Example.of(entity));
	}

	@Override
	public boolean exists(T entity) {
		return exists(Example.of(entity));
	}

	@Override
	public T find(ID id) {
		return findById(id).orElse(null);
	}

	@Override
	public T findFirst(T entity) {
		return findFirst(entity, null);
	}

	@Override
	public List<T> findByIds(List<ID> ids) {
		return findAllById(ids);
	}

	@Override
	public T findFirst(T entity, Sort sort) {
		List<T> list = find(entity, 0L, 1, sort);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<T> find(Long start, Integer limit) {
		return find(null, start, limit, null);
	}

	@Override
	public List<T> find(Long start, Integer limit, Sort sort) {
		return find(null, start, limit, sort);
	}

	@Override
	public List<T> find(T entity) {
		return find(entity, null, null, null);
	}

	@Override
	public List<T> find(T entity, Sort sort) {
		return find(entity, null, null, sort);
	}

	@Override
	public List<T> find(T entity, Long start, Integer limit) {
		return find(entity, start, limit, null);
	}

	@Override
	public List<T> find(T entity, Long start, Integer limit, Sort sort) {
		Specification<T> spec = null;
		if (entity != null) {
			Example<T> example = Example.of(entity);
			spec = (root, query, cb) -> QueryByExamplePredicateBuilder.getPredicate(root, cb, example);
		}
		TypedQuery<T> query = getQuery(spec, sort == null ? Sort.unsorted() : sort);
		if (start != null && limit != null) {
			query.setFirstResult(start.intValue());
			query.setMaxResults(limit);
		}
		return query.getResultList();
	}

	@Override
	@Transactional
	public T update(T entity) {
		return save(entity);
	}

	@Override
	@Transactional
	public <S extends T> List<S> update(Iterable<S> entities) {
		return saveAll(entities);
	}

	@Override
	@Transactional
	public <S extends T> List<S> save(Iterable<S> entities) {
		return saveAll(entities);
	}

	@Override
	@Transactional
	public T update(T entity, boolean selective) {
		if (!selective) {
			return save(entity);
		}
		@SuppressWarnings("unchecked")
		T stored = find((ID) entityInformation.getId(entity));
		if (stored == null) {
			return null;
		}
		BeanWrapper source = PropertyAccessorFactory.forBeanPropertyAccess(entity);
		BeanWrapper target = PropertyAccessorFactory.forBeanPropertyAccess(stored);
		for (java.beans.PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(entity.getClass())) {
			if (pd.getWriteMethod() != null && pd.getReadMethod() != null && source.getPropertyValue(pd.getName()) != null) {
				target.setPropertyValue(pd.getName(), source.getPropertyValue(pd.getName()));
			}
		}
		return save(stored);
	}
}
