package com.beltevio.model.vo

/**
 * 推荐位里面link的对应枚举值
 */
enum class LinkValue(val type: String) {
//外链
    EXTERNAL("external"),
//产品详情页面
    PRODUCT_DETAIL("product_detail"),
//精选推荐列表页
    CHOSEN("selected"),
//搜索结果页
    SEARCH("search"),
//申请优化指导首页
    OPTIMIZE("optimize"),
//智能定制页面
    CUSTOMIZE("customize"),
//申请信用报告页面
    CREDIT_BOOK("credit_book"),
//智能客服页面
    INTELLI_SERVICE("custom_service"),
//贷款专员页面
    LOAN_OFFICER("loan_officer")
}
