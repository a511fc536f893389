/*
 * Makes unique 64-bit ids by packing the milliseconds since a fixed epoch, a datacenter id, a
 * worker id and a per-millisecond sequence. One shared instance comes from the double-checked
 * getters. Because nextId is synchronized, its timestamp and sequence state is shared by every
 * caller of that instance. nextCode returns the same id as a decimal string.
 */
package cn.gallatec.reader.common.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 基于Snowflake算法的id生成器
 * 生成的id由时间戳、数据中心id、机器id和毫秒内序列组成
 */
public class SnowflakeIdUtil {

    /**
     * volatile makes the double-checked locking in the getters publish a fully constructed
     * instance.
     */
    private static volatile SnowflakeIdUtil singleton = null;

    /**
     * 开始时间截 (2015-01-01)
     */
    private final long twepoch = 1420041600000L;
    /**
     * 机器id所占的位数
     */
    private final long workerIdBits = 5L;

    /**
     * 数据标识id所占的位数
     */
    private final long datacenterIdBits = 5L;

    /**
     * 支持的最大机器id
     */
    private final long maxWorkerId = -1L ^ (-1L << workerIdBits);

    /**
     * 支持的最大数据标识id
     */
    private final long maxDatacenterId = -1L ^ (-1L << datacenterIdBits);
    /**
     * 序列在id中占的位数
     */
    private final long sequenceBits = 12L;
    /**
     * 生成序列的掩码
     */
    private final long sequenceMask = -1L ^ (-1L << sequenceBits);
    /**
     * 机器ID向左移12位
     */
    private final long workerIdShift = sequenceBits;
    /**
     * 数据标识id向左移17位(12+5)
     */
    private final long datacenterIdShift = sequenceBits + workerIdBits;
    /**
     * 时间截向左移22位(5+5+12)
     */
    private final long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;
    /**
     * 工作机器ID(0~31)
     */
    private long workerId = 1L;
    /**
     * 数据中心ID(0~31)
     */
    private long datacenterId = 1L;
    /**
     * 毫秒内序列(0~4095)
     */
    private long sequence = 0L;

    /**
     * 上次生成ID的时间截
     */
    private long lastTimestamp = -1L;

    private SnowflakeIdUtil() {
    }

    /**
     * The first getter call fixes the ids. If this one runs first, a later call with explicit ids
     * still returns the (0, 0) instance and ignores its arguments.
     */
    public static SnowflakeIdUtil getSnowflakeIdUtil() {
        if (singleton == null) {
            synchronized (SnowflakeIdUtil.class) {
                if (singleton == null) {
                    singleton = new SnowflakeIdUtil(0, 0);
                }
            }
        }
        return singleton;
    }

    /**
     * The public constructor can still create separate instances, and each has its own sequence
     * state.
     */
    public static SnowflakeIdUtil getSnowflakeIdUtil(long workerId, long datacenterId) {
        if (singleton == null) {
            synchronized (SnowflakeIdUtil.class) {
                if (singleton == null) {
                    singleton = new SnowflakeIdUtil(workerId, datacenterId);
                }
            }
        }
        return singleton;
    }

    /**
     * 构造函数
     *
     * @param workerId     工作ID (0~31)
     * @param datacenterId 数据中心ID (0~31)
     */
    public SnowflakeIdUtil(long workerId, long datacenterId) {
        // maxWorkerId is -1 ^ (-1 << 5) = 31, so both ids must be 0 to 31; otherwise an
        // IllegalArgumentException is thrown.
        if (workerId > maxWorkerId || workerId < 0) {
            throw new IllegalArgumentException(String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
        }
        if (datacenterId > maxDatacenterId || datacenterId < 0) {
            throw new IllegalArgumentException(String.format("datacenter Id can't be greater than %d or less than 0", maxDatacenterId));
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    /**
     * 获得下一个ID (该方法是线程安全的)
     *
     * @return SnowflakeId
     */
    public synchronized long nextId() {
        // Layout from high to low bits: elapsed ms shifted left 22, datacenter shifted left 17,
        // worker shifted left 12, then the sequence. For example, ids (0, 0), 1000 ms after
        // twepoch and sequence 3 give 1000 << 22 | 3 = 4194304003.
        long timestamp = timeGen();
        //如果当前时间小于上一次ID生成的时间戳，说明系统时钟回退过这个时候应当抛出异常
        if (timestamp < lastTimestamp) {
            // A wall clock that moves back fails the call instead of risking a duplicate id.
            throw new RuntimeException(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
        }

        //如果是同一时间生成的，则进行毫秒内序列
        if (lastTimestamp == timestamp) {
            // The mask is 4095, so 4095 + 1 wraps to 0. That marks the millisecond as used up, and
            // the code then spins until the next millisecond.
            sequence = (sequence + 1) & sequenceMask;
            //毫秒内序列溢出
            if (sequence == 0) {
                //阻塞到下一个毫秒,获得新时间戳
                timestamp = tilNextMillis(lastTimestamp);

            }
        }
        //时间戳改变，毫秒内序列重置
        else {
            // A new millisecond restarts the sequence, so ids from different milliseconds differ
            // in the time bits.
            sequence = 0L;
        }

        //上次生成ID的时间截
        lastTimestamp = timestamp;

        //每次生成后阻塞1毫秒
        try {
            // The lock is held during the sleep, so callers on one instance get about one id per
            // millisecond, and the sequence usually restarts at 0. An interrupt is printed and
            // swallowed, the interrupt flag is cleared, and the id is still returned.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //移位并通过或运算拼到一起组成64位的ID
        return ((timestamp - twepoch) << timestampLeftShift) | (datacenterId << datacenterIdShift) | (workerId << workerIdShift) | sequence;
    }

    protected String getNewAppend() {
        StringBuilder stringBuilder = new StringBuilder();
        // Takes the characters at index 7 to 9 of System.nanoTime() in decimal, and throws
        // StringIndexOutOfBoundsException if that string has fewer than 10 characters.
        String reduce = (System.nanoTime() + "").substring(7, 10);
        stringBuilder.append(reduce);
        return stringBuilder.toString();
    }

    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     *
     * @param lastTimestamp 上次生成ID的时间截
     * @return 当前时间戳
     */
    protected long tilNextMillis(long lastTimestamp) {
        long timestamp = timeGen();
        // Busy-waits without sleeping until the clock passes the given millisecond.
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen();
        }
        return timestamp;
    }

    /**
     * 获得下一个ID的字符串形式
     *
     * @return ID字符串
     */
    public String nextCode() {
        return String.valueOf(nextId());
    }

    protected long timeGen() {
        // Wall-clock time, which is why a backward clock adjustment triggers the exception in
        // nextId.
        return System.currentTimeMillis();
    }

    /**
     * 测试
     */
    public static void main(String[] args) throws Exception {
        // Collects 1000 ids in a set, so a printed size of 1000 means no duplicates. The 1 ms
        // sleep makes the elapsed time roughly a second or more.
        Set<Long> set = new HashSet<>();
        long l = System.currentTimeMillis();
        for (int j = 0; j < 1000; j++) {
            long id = SnowflakeIdUtil.getSnowflakeIdUtil().nextId();
            set.add(id);
        }
        System.out.println(set.size() + "---time=" + (System.currentTimeMillis() - l));
    }
}
