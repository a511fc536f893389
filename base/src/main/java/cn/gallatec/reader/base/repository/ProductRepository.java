/*
 * Persistence for Product records, adding no queries of its own.
 */
package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Product;
import cn.gallatec.reader.common.data.BasicRepository;

public interface ProductRepository extends BasicRepository<Product> {
}
