package cn.gallatec.reader.common.enums;

/**
 * 排序方向
 */
public enum BaseOrderEnum {
    ASC, DESC
}
