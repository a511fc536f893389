/*
 * Turns an ordered map of property to direction into a Spring Data Sort. Map insertion order
 * becomes sort priority.
 */
package cn.gallatec.reader.common.helper;

import cn.gallatec.reader.common.enums.BaseOrderEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.util.CollectionUtils;

public class SortHelper {
  public static Sort sortMap2Sort(LinkedHashMap<String, BaseOrderEnum> sortMap) {
    // A null or empty map returns null rather than an unsorted Sort, so callers must handle null.
    if (CollectionUtils.isEmpty(sortMap)) {
      return null;
    }
    List<Sort.Order> sorts = new ArrayList<>();
    sortMap.forEach((prop, order) -> {
      // Any value other than ASC, including a null map value, sorts descending.
      if (BaseOrderEnum.ASC.equals(order)) {
        sorts.add(new Sort.Order(Sort.Direction.ASC, prop));
      } else {
        sorts.add(new Sort.Order(Sort.Direction.DESC, prop));
      }
    });
    return new Sort(sorts);
  }
}
