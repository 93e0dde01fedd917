/*
 * Mutable holder for one entity of a KSBaseEntity subtype; it holds null until setEntity is
 * called.
 */
package com.renrafen.exercises.cache;

import com.renrafen.exercises.entity.KSBaseEntity;

public class EntityHolder<T extends KSBaseEntity>{

    private T entity;

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
