package com.beltevio.daecredit.base

/**
 *
 * Presenter代理类
 */
class PresenterProxy
