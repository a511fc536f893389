/*
 * Lifecycle states stored on entities; the services shown treat NORMAL as the visible, active
 * state.
 */
package cn.gallatec.reader.base.enums;

/**
 * 数据状态
 */
public enum BaseStatusEnum {
    NORMAL, CHECKING, REJECTED, DELETED
}
