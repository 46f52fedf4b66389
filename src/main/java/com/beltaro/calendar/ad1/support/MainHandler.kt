package com.beltaro.calendar.ad1.support

import android.os.Handler
import android.os.Looper

/** 主线程 Handler，广告回调的延迟上报与超时都投递到这里。 */
@JvmField
val mainHandler: Handler = Handler(Looper.getMainLooper())
