package com.allaria.globalexchange.ui.mine;

/**
 * 个人资料（旧版页面用）：与新版 {@link com.allaria.globalexchange.ui.mine.personal.PersonalBean} 相同.
 */
public class PersonalBean extends com.allaria.globalexchange.ui.mine.personal.PersonalBean {
}
