package com.eldanex.commons.utils

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    @Volatile
    private var instance: T? = null
    private var creator: ((A) -> T)? = creator

    // Double-checked locking; the creator is released once the instance exists
    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        // Only the first arg is used; later args are ignored.
        val created = instance ?: creator!!(arg).also {
            instance = it
            // Frees whatever the creator captured.
            creator = null
        }
        created
    }

}
