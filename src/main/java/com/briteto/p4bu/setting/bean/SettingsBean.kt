/*
 * Each constant carries its page title, returned by label; the constant names also travel as
 * intent extras.
 */
package com.briteto.p4bu.setting.bean

/** The settings pages SimpleSettingsSingleSubActivity hosts. */
enum class SettingsBean(private val title: String) {
    supercontrolpc("电脑开启超级管控"),
    supercontrolphone("手机开启超级管控"),
    supercontrolwifi("无线调试开启超级管控");

    fun label(): String = title
}
