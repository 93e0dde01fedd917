/*
 * Holds one composer node entry: a node name, a key and a float value, all changeable through
 * setters. Equality and hashing use only the key, so entries with the same key but different nodes
 * or values count as equal in sets and maps.
 */
package com.belbenia.old.white.happy.common.bean;

import java.util.Objects;

/**
 * 编辑点 bean
 */
public class ComposerNode {

    /**
     * 点
     */
    private String node;

    private String key;

    /**
     * 值
     */
    private float value;


    public ComposerNode() {
        this(null, null, 0);
    }

    public ComposerNode(String node) {
        this(node, null, 0);
    }

    public ComposerNode(String node, String key) {
        this(node, key, 0);
    }

    public ComposerNode(String node, String key, float value) {
        this.node = node;
        this.key = key;
        this.value = value;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ComposerNode) {
            ComposerNode other = (ComposerNode) obj;
            // Two instances whose keys are both null are equal here.
            if (Objects.equals(other.key, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when key is null, as the no-argument and one-argument
        // constructors leave it. Changing the key of an instance stored in a hashed collection
        // leaves it filed under its old hash.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ComposerNode{" +
                "node='" + node + '\'' +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
