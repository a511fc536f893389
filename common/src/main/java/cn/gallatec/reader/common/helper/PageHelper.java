package cn.gallatec.reader.common.helper;

import cn.gallatec.reader.common.data.BasicRepository;
import cn.gallatec.reader.common.entity.page.OnePage;

import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;

public class PageHelper {
  /**
   * 按样例分页查询, 每条转成VO
   */
  public static <E, V> OnePage<V> page(BasicRepository<E> repository, E example, Integer pageNo, Integer pageSize, Sort sort, Function<E, V> toVO) {
    OnePage<V> page = new OnePage<>(repository.count(example), pageNo, pageSize);
    page.setList(repository.find(example, page.getStart(), page.getPageSize(), sort).stream().map(toVO).collect(Collectors.toList()));
    return page;
  }
}
