package cn.gallatec.reader.base.repository;

import cn.gallatec.reader.base.entity.Favorites;
import cn.gallatec.reader.common.data.BasicRepository;

import java.util.Date;

public interface FavoritesRepository extends BasicRepository<Favorites> {

    long countByUidAndTypeAndGmtCreatedGreaterThanEqual(String uid, Integer type, Date start);
}
