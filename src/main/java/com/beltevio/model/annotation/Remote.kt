/*
 * Marker annotation for classes and fields. Runtime retention leaves it visible to reflection.
 */
package com.beltevio.model.annotation

@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class Remote
