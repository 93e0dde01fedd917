/*
 * Abstract ApiTask base over two KSBaseEntity types whose constructor only forwards the context
 * and name to ApiTask.
 */
package com.renrafen.exercises.repository;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.task.ApiTask;
import com.renrafen.exercises.entity.KSBaseEntity;

/**
 * 储存的基类
 */
public abstract class EntityRepository<T extends KSBaseEntity, V extends KSBaseEntity> extends ApiTask<T, V> {
    public EntityRepository(BaseContext context, String name) {
        super(context, name);
    }
}
