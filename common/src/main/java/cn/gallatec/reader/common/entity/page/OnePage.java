/*
 * Does paging arithmetic for an in-memory result set, holding the total row count, a 1-based
 * current page, the page size (default 10) and the rows of the current page. The constructors
 * reject negative arguments and leave null ones at their defaults: total 0, page 1, size 10. Total
 * pages, start offset and next/previous flags are recomputed from these fields on every call.
 * Nothing here slices data; the caller passes the page's rows in through setList.
 */
package cn.gallatec.reader.common.entity.page;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 一个简单的分页capsule，主要用于对结果集的分页内存运算，而不是为了根据sql语句去数据库需要去查询分页,
 * 数据库层面的查询分页可以使用spring data提供的Page参数
 *
 * @param <E> 结果集中单个元素的类型
 */
public class OnePage<E> implements Pageable<List<E>>, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 默认的分页大小
   */
  public static final int DEFAULT_PAGE_SIZE = 10;

  protected OnePage() {
  }

  /**
   * @param totalSize 传入总条数
   */
  public OnePage(Long totalSize) {
    // A null totalSize is accepted and leaves the total at 0.
    this(totalSize, null, null);
  }

  /**
   * @param totalSize 传入总条数
   * @param pageNo    当前页数
   */
  public OnePage(Long totalSize, Integer pageNo) {
    this(totalSize, pageNo, null);
  }

  /**
   * @param totalSize 传入总条数
   * @param pageNo    当前页数
   * @param pageSize  每页的大小
   */
  public OnePage(Long totalSize, Integer pageNo, Integer pageSize) {
    // Each argument is checked only when non-null, and zero passes the check. With a pageSize of
    // 0, getTotalNo throws ArithmeticException whenever totalSize is non-zero.
    if (null != totalSize) {
      if (totalSize < 0) {
        throw new RuntimeException("totalSize must be not less than zero!");
      }
      this.totalSize = totalSize;
    }
    if (null != pageNo) {
      if (pageNo < 0) {
        throw new RuntimeException("pageNo must be not less than zero!");
      }
      this.pageNo = pageNo;
    }
    if (null != pageSize) {
      if (pageSize < 0) {
        throw new RuntimeException("pageSize must be not less than zero!");
      }
      this.pageSize = pageSize;
    }
  }

  /**
   * 自己增加的分页列表，找到数组里面需要分页的子集切分
   */
  private List<E> list;

  //***********************************************总共条数*********************************************
  /**
   * 总共条数
   */
  private long totalSize;

  /**
   * 传入总条数
   *
   * @param totalSize 总共条数
   */
  public void setTotalSize(int totalSize) {
    // Unlike the constructor, the setters do no range checks, and this one takes an int that
    // widens into the long field.
    this.totalSize = totalSize;
  }

  //***********************************************处理pageNo*********************************************

  /**
   * 当前第几页
   */
  private int pageNo = 1;

  public void setPageNo(int pageNo) {
    this.pageNo = pageNo;
  }

  //***********************************************处理pageSize*******************************************
  /**
   * 每页的大小
   */
  private int pageSize = DEFAULT_PAGE_SIZE;

  /**
   * 重新设置每页的大小
   * @param pageSize  页面大小
   */
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  /**
   * 总共的页数，由totalSize与pageSize计算出来的
   * @return 总共页数
   */
  @Override
  public int getTotalNo() {
    // Ceiling division: totalSize 25 with pageSize 10 gives 2 + 1 = 3 pages, and 30 gives exactly
    // 3. An empty total still reports 1 page, so page 1 is valid.
    return this.totalSize == 0 ? 1 : (int)(this.totalSize / this.pageSize + (this.totalSize % this.pageSize == 0 ? 0 : 1));
  }

  @Override
  public long getTotalSize() {
    return this.totalSize;
  }

  @Override
  public int getPageNo() {
    return this.pageNo;
  }

  @Override
  public int getPageSize() {
    return this.pageSize;
  }

  /**
   * @return 是否有下一页
   */
  public boolean hasNext() {
    // Page 2 of 3 returns true. With totalSize 0 there is 1 page, so page 1 returns false.
    return this.getPageNo() < this.getTotalNo();
  }

  /**
   * @return 是否有前一页
   */
  public boolean hasPrevious() {
    return this.getPageNo() > 1;
  }

  /**
   * Bean-style "is" accessor, so serializers that read getters emit a hasNext property.
   */
  public boolean isHasNext() {
    return this.hasNext();
  }

  public boolean isHasPrevious() {
    return this.hasPrevious();
  }

  /**
   * 重置list数据
   */
  public void setList(List<E> list) {
    this.list = list;
  }

  /**
   * 获取集合列表
   */
  public List<E> getList() {
    // Never returns null; an unset list reads as an immutable empty list.
    return null == this.list ? Collections.<E>emptyList() : this.list;
  }

  @Override
  public long getStart() {
    // Zero-based offset, computed in int and then widened: page 3 of size 10 starts at (3-1)*10 =
    // 20, and page 0 gives -10.
    return (this.getPageNo() - 1) * this.getPageSize();
  }
}
