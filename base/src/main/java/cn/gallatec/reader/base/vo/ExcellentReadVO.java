/*
 * Bundles a featured-read record with the read it points to and that read's author, for display.
 */
package cn.gallatec.reader.base.vo;

import cn.gallatec.reader.base.entity.ExcellentRead;
import cn.gallatec.reader.base.entity.User;
import cn.gallatec.reader.base.entity.UserRead;

import lombok.Data;

/**
 * 优秀作品
 */
@Data
public class ExcellentReadVO {

    private ExcellentRead excellentRead;

    private UserRead userRead;

    private User user;
}
