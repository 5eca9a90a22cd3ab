/*
 * Article query holding an optional tag and an offset starting at zero.
 */
package com.beltevio.model.source.interfaces

data class ArticlesParam(var tag: ArticlesTag?, var offset: Int = 0)
