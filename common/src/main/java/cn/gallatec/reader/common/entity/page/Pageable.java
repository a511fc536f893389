package cn.gallatec.reader.common.entity.page;

/**
 * 分页标准接口
 *
 * @param <E> 返回数据类型
 */
public interface Pageable<E> {
	/**
	 * @return 查询列表
	 */
	E getList();

	/**
	 * @return 总页数
	 */
	int getTotalNo();

	/**
	 * @return 总数量
	 */
	long getTotalSize();

	/**
	 * @return 当前页
	 */
	int getPageNo();

	/**
	 * @return 分页尺寸
	 */
	int getPageSize();

	/**
	 * @return 开始的条数
	 */
	long getStart();

	/**
	 * @return 是否有下一页
	 */
	boolean hasNext();

	/**
	 * @return 是否有上一页
	 */
	boolean hasPrevious();
}
