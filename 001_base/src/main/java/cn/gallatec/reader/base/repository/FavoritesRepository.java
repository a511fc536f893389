package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.common.data.BasicRepository;

public interface FavoritesRepository extends BasicRepository<Favorites> {
}
