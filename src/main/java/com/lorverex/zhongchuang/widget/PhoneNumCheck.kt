package com.lorverex.zhongchuang.widget

object PhoneNumCheck {
    // Mainland mobile: 11 digits starting with 13 to 19
    fun isMobileNo(mobile: String): Boolean = Regex("1[3-9]\\d{9}").matches(mobile)

    // 6-16 letters and digits, at least one of each (string is_password_num)
    fun isPassWord(password: String): Boolean =
            Regex("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}").matches(password)
}
