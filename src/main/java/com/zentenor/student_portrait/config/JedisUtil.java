/*
 * Wraps a Jedis connection pool built from the configured Redis host and port, and exposes
 * one-command helpers for exists, get, setnx and setex. Each helper borrows a connection and
 * returns it to the pool through try-with-resources, so no caller holds a connection between
 * calls.
 */
package com.zentenor.student_portrait.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis 缓存操作
 */
@Component
public class JedisUtil {
    private final JedisPool jedisPool;

    public JedisUtil(@Value("${spring.redis.host}") String host, @Value("${spring.redis.port}") int port) {
        this.jedisPool = new JedisPool(host, port);
    }

    public boolean exists(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.exists(key);
        }
    }

    public String get(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.get(key);
        }
    }

    /**
     * Returns 1 when the key was newly set and 0 when the key already existed, in which case its
     * value is left unchanged.
     */
    public long setnx(String key, String value) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.setnx(key, value);
        }
    }

    public String setex(String key, long seconds, String value) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.setex(key, seconds, value);
        }
    }
}
