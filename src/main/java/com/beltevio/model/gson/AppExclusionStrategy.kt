/*
 * Makes Gson skip every field that carries @Exclude; whole classes are never skipped.
 */
package com.beltevio.model.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * gson解析时跳过带有 @Exclude 注解的字段
 */
class AppExclusionStrategy : ExclusionStrategy {
    /**
     * A null FieldAttributes yields false, so the field is kept.
     */
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return f?.getAnnotation(Exclude::class.java) != null
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
