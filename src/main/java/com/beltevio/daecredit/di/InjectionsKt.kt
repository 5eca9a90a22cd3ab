package com.beltevio.daecredit.di

import android.content.Context

/**
 * Shorthand so callers write di(context) instead of Injections.getInstance(context).
 */
fun di(context: Context): Injections = Injections.getInstance(context)
